package com.youku.laifeng.module.room.livehouse.widget.extra;

import android.content.Context;

import com.youku.laifeng.module.room.R;

/**
 * The tip shown when a lucky gift won a stamp: who won, and what.
 */
public class LuckyStampWinTip extends LuckyGiftWinTip {

    private LuckyStampWinTip(Context context, CharSequence text) {
        super(context, text);
    }

    public static LuckyStampWinTip makeToast(Context context, String nickName, String stamp) {
        return new LuckyStampWinTip(context, context.getString(R.string.str_lucky_stamp_msg, nickName, stamp));
    }
}
