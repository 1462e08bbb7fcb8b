// Stand-in for the passport sign-in SDK (a button that shows it is busy): not the real SDK. Its obfuscated
// member names are the ones the callers use: a starts loading, b stops it, c tells whether it loads.
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private String mDefaultText;
    private boolean mLoading;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultText(String text) {
        mDefaultText = text;
        if (!mLoading) {
            setText(text);
        }
    }

    public void a() {
        mLoading = true;
        setText("...");
    }

    public void b() {
        mLoading = false;
        setText(mDefaultText);
    }

    public boolean c() {
        return mLoading;
    }
}
