package com.youku.laifeng.module.room.livehouse.widget.extra;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.laifeng.module.room.R;

/**
 * The tip shown over the room when a lucky gift wins: a text toast in the middle of the screen.
 */
public class LuckyGiftWinTip {
    private Toast mToast;
    private boolean mShown;

    protected LuckyGiftWinTip(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(context.getResources().getColor(R.color.lf_color_lucky_tip_text));
        view.setBackgroundColor(context.getResources().getColor(R.color.lf_color_lucky_tip_bg));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        mToast = new Toast(context.getApplicationContext());
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static LuckyGiftWinTip makeToast(Context context, CharSequence text) {
        return new LuckyGiftWinTip(context, text);
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
            mShown = true;
        }
    }

    public void hide() {
        if (mToast != null) {
            mToast.cancel();
        }
        mShown = false;
    }

    public boolean isShown() {
        return mShown;
    }

    /**
     * Lets go of the view; the tip can't be shown again.
     */
    public void recycle() {
        mToast = null;
    }
}
