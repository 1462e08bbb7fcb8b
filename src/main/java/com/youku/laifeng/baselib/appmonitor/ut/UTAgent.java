/*
 * Wraps the UT analytics SDK. init registers the Application and sets global guid, rguid and pid
 * properties. The other static methods send page views, control clicks and custom events through
 * the default tracker. The static mLastSpm links clicks to pages: a click carrying an spm stores
 * it, and the next page gets it as spm_url, either right after the click or when the current page
 * disappears. Helpers also build a local timestamp string and a random MD5 play session id.
 */
package com.youku.laifeng.baselib.appmonitor.ut;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageStatus;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.ut.mini.internal.UTTeamWork;
import com.youku.laifeng.baselib.constant.Constants;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.DateTimeUtils;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.SecurityMD5;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UTAgent {

    public static final String TAG = UTManager.class.getSimpleName();
    /**
     * Last spm seen in a control click, empty until the first click that carries one; read when a
     * page disappears to pass spm_url on.
     */
    public static String mLastSpm = "";

    public static void init(Application application, String guid, String rguid) {
        try {
            // Page tracking is left to the explicit calls in pvEvent.
            UTAnalytics.getInstance().turnOffAutoPageTrack();
            setAppApplicationInstance(application);
            if (!TextUtils.isEmpty(guid)) {
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("guid", guid);
            }
            if (!TextUtils.isEmpty(rguid)) {
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("rguid", rguid);
            }
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("pid", "YOUR_UT_PID");
        } catch (Exception e) {
            MyLog.e(TAG, "UT初始化失败");
        }
    }


    private static void setAppApplicationInstance(Application application) {
        // Gives the SDK the version and channel from LFBaseWidget and request signing with
        // Constants.APP_KEY. SDK logging is on only in debug builds, and the SDK crash handler
        // stays disabled with no crash listener.
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return LFBaseWidget.mVersionName;
            }

            @Override
            public String getUTChannel() {
                return LFBaseWidget.mChannel;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(Constants.APP_KEY);
            }

            @Override
            public boolean isUTLogEnable() {
                return DebugHelp.isDebugBuild();
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }
        });
    }

    public static void sendFirstUt() {
        Map<String, String> args = new HashMap<String, String>();
        args.put("time", getUTTimeString());
        args.put("pid", "YOUR_UT_PID");

        // Custom event on page "page" with event id 19999 and fixed arg strings; the timestamp and
        // pid travel in the args map.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("page", 19999, "arg1", "arg2", "arg3", args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void setDebugMode(boolean isDebug, String debug_key) {
        // When isDebug is false nothing changes; real-time debug is never turned off here.
        if (isDebug) {
            Map<String,String> dict = new HashMap<String, String>();
            dict.put("debug_api_url", "http://ut-debug.example/online/UploadRecords.do");
            dict.put("debug_key", debug_key);
            UTTeamWork.getInstance().turnOnRealTimeDebug(dict);
        }
    }

    public static void h5(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(activity, UTPageStatus.UT_H5_IN_WebView);
    }

    public static void skipPage(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
    }

    /**
     * UT手动埋点
     */
    public static void utControlClick(String page, String arg1, HashMap<String, String> args) {
        // An empty page or control name ends the call before anything is sent. Only
        // IllegalArgumentException is caught; other exceptions reach the caller.
        try {
            if (TextUtils.isEmpty(page)) {
                MyLog.d(TAG, "ut控件埋点,页面名称为空,不发送数据,返回.");
                return;
            }

            if (TextUtils.isEmpty(arg1)) {
                MyLog.d(TAG, "ut控件埋点,控件名称为空,不发送数据,返回.");
                return;
            }

            // Stored before the hit is built, so mLastSpm changes even if building then throws.
            // Clicks without an spm leave the previous value in place.
            if (args != null && args.get("spm") != null) {
                mLastSpm = args.get("spm");
            }
            UTHitBuilders.UTControlHitBuilder utb = new UTHitBuilders.UTControlHitBuilder(page, arg1);
            UTSdkTools.getInstance().transferFromMap2Builder(args, utb);
            UTSdkTools.getInstance().printUtControlData(page, arg1, null, utb);
            UTAnalytics.getInstance().getDefaultTracker().send(utb.build());
            // The caller's map is changed in place. spm_url is added, and the whole map, spm
            // included, becomes the next page's properties. If args had no spm, spm_url carries
            // the spm from an earlier click.
            if (args != null) {
                args.put("spm_url", mLastSpm);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(args);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * UT手动埋点 -- 重载方法
     */
    public static void utControlClick(String page, String arg1, String spm) {
        // A null spm is stored as a null value, and the main overload then keeps mLastSpm
        // unchanged.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("spm", spm);
        utControlClick(page, arg1, args);
    }
    /**
     * UT手动埋点 -- 重载方法
     * @param vid  视频id
     */
    public static void utControlClick(String page, String arg1, String spm, String vid, String uid, String bid, String scm){
        // Optional ids are added only when non-empty, so the map sent holds spm plus up to four of
        // vid, uid, bid and scm.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("spm", spm);
        if (!TextUtils.isEmpty(vid)) {
            args.put("vid", vid);
        }
        if (!TextUtils.isEmpty(uid)) {
            args.put("uid", uid);
        }
        if (!TextUtils.isEmpty(bid)) {
            args.put("bid", bid);
        }
        if (!TextUtils.isEmpty(scm)) {
            args.put("scm", scm);
        }
        utControlClick(page, arg1, args);
    }


    /**
     * 发送自定义埋点事件
     */
    public static void utCustomEvent(String aPage, int aEventId, String aArg1, String aArg2, String aArg3, Map<String, String> aHitMap) {
        // Logs the fields and then sends them as given. Unlike utControlClick, nothing is checked
        // and mLastSpm is not touched.
        UTSdkTools.getInstance().printUtCustomData(aPage, aEventId, aArg1, aArg2, aArg3, aHitMap);
        UTOriginalCustomHitBuilder uTOriginalCustomHitBuilder = new UTOriginalCustomHitBuilder(
                aPage,
                aEventId,
                aArg1,
                aArg2,
                aArg3,
                aHitMap);
        UTAnalytics.getInstance().getDefaultTracker().send(uTOriginalCustomHitBuilder.build());
    }

    public static void pvEvent(Activity activity, String pageName, String spm_cnt, boolean isEnter, boolean isFragment){
        // When a fragment enters, the activity's current page is closed and reopened with
        // pageAppearDonotSkip before it is renamed. This path calls the tracker's pageDisAppear
        // directly, so no spm_url is passed. An activity just calls pageAppear with the name.
        // Leaving goes through the local pageDisAppear in both cases, which does pass mLastSpm on.
        if (isFragment) {
            if (isEnter) {
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity);
                startSessionForUt(activity, pageName, spm_cnt);
            } else {
                pageDisAppear(activity);
            }
        } else {
            if (isEnter) {
                UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, pageName);
                startSessionForUt(activity, pageName, spm_cnt);
            } else {
                pageDisAppear(activity);
            }
        }
        // Logged for entering and leaving alike, after the tracker calls.
        UTSdkTools.getInstance().printUtPVData(pageName, spm_cnt, isEnter, isFragment);
    }

    private static void startSessionForUt(Activity activity, String pageName, String spm_cnt) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
        // Existing page properties are kept. spm_cnt is added or overwritten only when it is
        // non-empty.
        Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(activity);
        if (pageProperties == null) {
            pageProperties = new HashMap<String, String>();
        }
        if (!TextUtils.isEmpty(spm_cnt)) {
            pageProperties.put("spm_cnt", spm_cnt);
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, pageProperties);
    }

    public static void setExtraData(Activity activity, HashMap<String, String> extend) {
        // Merges extend into the page's current properties and overwrites keys that already exist;
        // a null or empty extend just writes the current properties back.
        Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(activity);
        if (pageProperties == null) {
            pageProperties = new HashMap<String, String>();
        }
        if (extend != null && extend.size() > 0) {
            pageProperties.putAll(extend);
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, pageProperties);
    }

    private static void pageDisAppear(Activity activity) {
        // Passes the last clicked spm to the next page as spm_url before this page closes. Until a
        // click has set it, nothing is passed.
        if (!TextUtils.isEmpty(mLastSpm)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("spm_url", mLastSpm);
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
        }
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    public static void userRegister(String aUsernick) {
        UTAnalytics.getInstance().userRegister(aUsernick);
    }

    public static void updateUserAccount(String aUsernick, String aUserid) {
        UTAnalytics.getInstance().updateUserAccount(aUsernick, aUserid);
    }

    public static String getUtdid(Context context) {
        String utdid = UTDevice.getUtdid(context);
        return utdid;
    }

    public static String getUTTimeString() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January, stored as 0, is formatted as 1. The result
        // reads year-month-day hour:minute:second in the device's default time zone, with each
        // field after the year formatted by DateTimeUtils.timeFormat.
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        return year + "-" + DateTimeUtils.timeFormat(month + 1) + "-" + DateTimeUtils.timeFormat(date) + " " + DateTimeUtils.timeFormat(hour) + ":" + DateTimeUtils.timeFormat(minute) + ":" + DateTimeUtils.timeFormat(second);
    }

    public static String getPlaySid() {

        String times = String.valueOf(System.currentTimeMillis());
        // Math.random() is in [0, 1), so 1 + 9r is in [1, 10). Times 100000 and truncated, this
        // gives a six-digit number from 100000 to 999999.
        long numcode = (long) (100000 * (1 + Math.random() * 9));
        String guid = Utils.getGUID();
        // MD5 of the current milliseconds, the random number and the GUID joined as text, so two
        // calls in the same millisecond differ unless the random number repeats.
        String playsid = SecurityMD5.ToMD5(times + numcode + guid);
        MyLog.d(TAG, "times= " + times);
        MyLog.d(TAG, "numcode= " + numcode);
        MyLog.d(TAG, "guid= " + guid);
        MyLog.d(TAG, "playsid= " + playsid);
        return playsid;
    }
}
