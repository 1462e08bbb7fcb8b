/*
 * Static helpers for the room screen. They read and write two boolean flags in a private
 * preferences file (the barrage switch, on by default, and the guide-shown flag, off by default),
 * open a user page by posting a protocol event, generate random integers, and choose an image
 * scale type from a bitmap's proportions.
 */
package com.youku.laifeng.module.ugc.SVRoom.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;

import de.greenrobot.event.EventBus;

import java.util.Random;

public class SVRoomUtil {
    private static final String IS_SHOW_GUIDE = "is_show_guide_svroom";
    private static final String SVROOM_PREFERENCES_NAME = "svroom_Preferences";
    private static final String BARRAGE_SWITCH = "Barrage_switch";

    /**
     * Throws ClassCastException unless the activity really is an SVRoomActivity; startUserPage
     * relies on this cast.
     */
    public static SVRoomActivity getSVRoomActivity(FragmentActivity activity) {
        return (SVRoomActivity) activity;
    }
    public static boolean isBarrageOn(Context context) {
        return getSVRoomSharedPreferences(context).getBoolean(BARRAGE_SWITCH, true);
    }

    private static SharedPreferences getSVRoomSharedPreferences(Context context) {
        return context.getSharedPreferences(SVROOM_PREFERENCES_NAME, context.MODE_PRIVATE);
    }
    public static void setBarrageSwitch(Context context, boolean b){
        // commit writes synchronously and returns whether it succeeded; that result is discarded
        // here, while setHasShowGuide returns it.
        getSVRoomSharedPreferences(context).edit().putBoolean(BARRAGE_SWITCH,b).commit();
    }
    public static void startUserPage(Context context, String owner) {
        // owner must be non-empty and contain only digits, otherwise nothing happens. The empty
        // check matters because isDigitsOnly returns true for an empty string.
        if (TextUtils.isEmpty(owner) || !TextUtils.isDigitsOnly(owner)) {
            return;
        }
        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context, LFProtocolUtil.getEnterUserPageProtocol(owner)));
        // The cast runs after the event is posted, so a context that is not an SVRoomActivity
        // fails only at this step.
        getSVRoomActivity((FragmentActivity) context).doWhenStartUserPage();
    }
    public static boolean hasShowGuide(Context context) {
        return getSVRoomSharedPreferences(context).getBoolean(IS_SHOW_GUIDE, false);
    }

    public static boolean setHasShowGuide(Context context, boolean isHasShowGuide) {
        return getSVRoomSharedPreferences(context).edit().
            putBoolean(IS_SHOW_GUIDE,isHasShowGuide).commit();
    }

    /**
     * Both ends are inclusive: for 3 and 5, nextInt(3) gives 0 to 2, and adding 3 gives 3 to 5.
     * When max is below min the bound is not positive and nextInt throws IllegalArgumentException.
     */
    public static int randInt(int min, int max) {
        // 创建Random类对象
        Random rand = new Random();
        // 产生[min,max]的随机整数
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }
    // 产生随机数
    public static int getRandomNum(int smallistNum, int BiggestNum) {
        Random random = new Random();
        // For 1 and 6 the remainder is 0 to 5, so the result is 1 to 6.
        return Math.abs(random.nextInt()) % (BiggestNum - smallistNum + 1) + smallistNum;
    }

    /**
     * 根据照片的宽高设置ImageView的样式
     *
     * @param bp
     * @param imageView
     */
    public static void setScaleType(Bitmap bp, ImageView imageView) {
        // A portrait bitmap such as 720 by 1280 is cropped to fill the view; square or landscape
        // bitmaps are fitted whole inside it.
        if (bp.getHeight() > bp.getWidth()) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
