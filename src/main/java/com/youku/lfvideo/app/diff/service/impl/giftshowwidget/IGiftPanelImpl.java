/*
 * Forwards gift-panel actions to Umeng MobclickAgent analytics, with each method recording one
 * fixed event id against the given context. No state is kept, so calls may come in any order.
 */
package com.youku.lfvideo.app.diff.service.impl.giftshowwidget;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.giftshowwidget.IGiftPanel;

/**
 * 统计事件实现
 */
public class IGiftPanelImpl implements IGiftPanel {

    @Override
    public void onEvent_SHOW_LIVEHOUSE_SEND_STAR_SUCCESS(Context context) {
        MobclickAgent.onEvent(context, "");
    }

    @Override
    public void onEvent_ROOM_SEND_GIFT_PAGE_CHARGE(Context context) {
        MobclickAgent.onEvent(context, "room_send_gift_page_charge"); //充值
    }

    @Override
    public void onEvent_ROOM_SEND_GIFT_PAGE_SEND_BTN(Context context) {
        MobclickAgent.onEvent(context, "room_send_gift_page_send_btn"); //送礼提交
    }
}
