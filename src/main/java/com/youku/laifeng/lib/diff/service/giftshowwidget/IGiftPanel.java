/*
 * Three event hooks, each taking only a Context: a star sent successfully, the charge page, and
 * the send button.
 */
package com.youku.laifeng.lib.diff.service.giftshowwidget;

import android.content.Context;

public interface IGiftPanel {
    void onEvent_SHOW_LIVEHOUSE_SEND_STAR_SUCCESS(Context context);

    void onEvent_ROOM_SEND_GIFT_PAGE_CHARGE(Context context);

    void onEvent_ROOM_SEND_GIFT_PAGE_SEND_BTN(Context context);
}
