// Stand-in for the passport sign-in SDK (the "get code" text that counts down): not the real SDK. Its obfuscated
// member names are the ones the callers use: a starts the count, c tells whether it runs, d stops it.
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountingText extends TextView {
    private static final int COUNT_SECONDS = 60;
    private String mDefaultText;
    private int mLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            if (mLeft <= 0) {
                d();
            } else {
                setText(mLeft + "s");
                postDelayed(this, 1000);
            }
        }
    };

    public CountingText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultText(String text) {
        mDefaultText = text;
        if (!c()) {
            setText(text);
        }
    }

    public void a() {
        mLeft = COUNT_SECONDS;
        setText(mLeft + "s");
        removeCallbacks(mTick);
        postDelayed(mTick, 1000);
    }

    public boolean c() {
        return mLeft > 0;
    }

    public void d() {
        removeCallbacks(mTick);
        mLeft = 0;
        setText(mDefaultText);
    }
}
