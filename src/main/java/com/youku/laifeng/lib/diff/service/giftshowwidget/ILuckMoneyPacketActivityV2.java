/*
 * Mirrors the activity lifecycle: onResume and onPause take a Context, onDestroy takes nothing,
 * and onActivityResult takes the request code, result code and Intent. Two Context-only event
 * hooks follow.
 */
package com.youku.laifeng.lib.diff.service.giftshowwidget;

import android.content.Context;
import android.content.Intent;

public interface ILuckMoneyPacketActivityV2 {
    void onResume(Context context);

    void onPause(Context context);

    void onDestroy();

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onEvent_COMMUNITY_CLICK_OPENRP(Context context);

    void onEvent_COMMUNITY_CLICK_DETAILRP(Context context);
}
