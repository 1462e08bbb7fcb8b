package com.youku.lfvideo.app.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.ValueUtils;
import com.youku.laifeng.lib.someonepagewidget.SingCalendar.activity.SignCalendarActivityNew;
import com.youku.laifeng.messagesupport.chat.activity.PrivateChatActivity;
import com.youku.laifeng.module.recharge.activity.RechargeActivity;
import com.youku.laifeng.module.room.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.room.livehouse.activity.ImageSelectorActivity;
import com.youku.laifeng.module.webview.WebViewActivity;
import com.youku.laifeng.ugcpub.ui.PictureEntryActivity;
import com.youku.laifeng.ugcpub.ui.VideoRecordActivity;
import com.youku.laifeng.usercontent.activity.MyAttentionActivity;
import com.youku.laifeng.usercontent.activity.MyFansActivity;
import com.youku.lfvideo.app.modules.debug.activity.DebugRestApiSelectActivity;
import com.youku.lfvideo.app.modules.debug.activity.ExchangeIMUpMessageActivity;
import com.youku.lfvideo.app.modules.livehouse.parts.PopConsumeActivity;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity;
import com.youku.lfvideo.app.modules.push.test.DebugTestPushActivity;
import com.youku.lfvideo.app.modules.user.activity.ReportActivity;
import com.youku.lfvideo.app.modules.user.activity.UserDataNewActivity;
import com.youku.lfvideo.app.modules.user.activity.UserDataUneditableActivity;
import com.youku.lfvideo.app.modules.user.activity.UserTracerouteActivity;
import com.youku.lfvideo.core.R;

import java.util.Map;

/**
 * Holds no instance state; every member is static.
 */
public class InnerProtocolManager {
    private static final String TAG = "InnerProtocolManager";

    public static void goInnerProtocol(final AppEvents.AppInnerProtocolEvent event) {

        if(event.innerProtocolStr.contains("lf://webview")) {
            goWebView(event);
        }
        else if(event.innerProtocolStr.contains("lf://login")) {
            goLogin(event);
        }
        else if(event.innerProtocolStr.contains("lf://homev3")) {
            goHome(event);
        }
        else if(event.innerProtocolStr.contains("lf://ugc_publish_entry")) {
            goUgcPublish(event);
        }
        else if (event.innerProtocolStr.contains("lf://video_record")) {
            goVideoRecord(event);
        }
        else if (event.innerProtocolStr.contains("lf://report")) {
            goReport(event);
        } else if (event.innerProtocolStr.contains("lf://dorecharge")) {
            goRecharge(event);
        } else if (event.innerProtocolStr.contains("lf://rank")) {
            goRank(event);
        } else if (event.innerProtocolStr.contains("lf://myattention")) {
            goMyAttention(event);
        } else if (event.innerProtocolStr.contains("lf://myfans")) {
            goMyFans(event);
        } else if (event.innerProtocolStr.contains("lf://userdatauneditable")) {
            goUserDataUneditable(event);
        } else if (event.innerProtocolStr.contains("lf://userdata")) {
            goUserDataNew(event);
        } else if (event.innerProtocolStr.contains("lf://signcalendar")) {
            goSignCalendar(event);
        } else if (event.innerProtocolStr.contains("lf://privatechat")) {
            goPrivateChat(event);
        } else if (event.innerProtocolStr.contains("lf://usertraceroute")) {
            goUserTraceRoute(event);
        } else if (event.innerProtocolStr.contains("lf://actLiveHouse")) {
            goLiveHouse(event);
        } else if (event.innerProtocolStr.contains("lf://imageselector")) {
            goIamgeSelector(event);
        } else if (event.innerProtocolStr.contains("lf://testApiSelect")) {
            // The debug screens take no parameters and are launched inline.
            Intent selectIntent = new Intent(event.context, DebugRestApiSelectActivity.class);
            event.context.startActivity(selectIntent);
        } else if (event.innerProtocolStr.contains("lf://exchangeIMUpMessage")) {
            Intent changeMessage = new Intent(event.context, ExchangeIMUpMessageActivity.class);
            event.context.startActivity(changeMessage);
        } else if (event.innerProtocolStr.contains("lf://testPush")) {
            Intent changeMessage = new Intent(event.context, DebugTestPushActivity.class);
            event.context.startActivity(changeMessage);
        }


        else if(event.innerProtocolStr.contains("lf://camera")) {
             goCamera(event);
            Log.e(TAG, "已经弃用的内部协议= " + event.innerProtocolStr);
        }

        else if(event.innerProtocolStr.contains("lf://ugcpub")) {
             goUgcPub(event);
            Log.e(TAG, "已经弃用的内部协议= " + event.innerProtocolStr);
        }

        else if(event.innerProtocolStr.contains("lf://photoviewer")) {
             goPhotoViewer(event);
            Log.e(TAG, "已经弃用的内部协议= " + event.innerProtocolStr);
        }

        else if(event.innerProtocolStr.contains("lf://oldliveroom")) {
            // These markers are recognised but launch nothing; logging them keeps them out of the
            // invalid-protocol branch.
            Log.e(TAG,  "老的直播间");
        } else if(event.innerProtocolStr.contains("lf://shop")) {
            Log.e(TAG, "百川协议");
        } else {
            // A string that matches no marker ends here, and nothing is started.
            Log.e(TAG, "无效的内部协议= " + event.innerProtocolStr);
        }
    }

    /**
     * Missing params leave imgId null and requestCode -1. Only a positive requestCode starts the
     * selector, through startActivityForResult, which needs event.context to be an Activity. If
     * the code is absent, unparsable or not positive, the intent is built but never started. The
     * callback-method extra is added only when the parameter is present.
     */
    private static void goIamgeSelector(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        int requestCode = -1;
        String imgId = null;
        String callbackMethod = null;
        if(params != null) {
            imgId = params.get("intent_img_id");
            requestCode = ValueUtils.safeValueOf(params.get("requestCode"), -1);
            callbackMethod = params.get("intent_callback_method");
        }
        Intent intent = new Intent(event.context, ImageSelectorActivity.class);
        intent.putExtra("intent_img_id", imgId);
        if (callbackMethod != null)
            intent.putExtra("intent_callback_method", callbackMethod);
        if (requestCode > 0)
            ((Activity) event.context).startActivityForResult(intent, requestCode);
    }

    /**
     * The 0, empty-string and false defaults apply only when params is null. If params exists but
     * a key is absent, Map.get gives null for the name and face URL, and Boolean.parseBoolean
     * turns null into false. The user id is parsed to int and written back as a String, so a
     * missing or non-numeric id arrives as "0".
     */
    private static void goPrivateChat(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        int id = 0;
        String name = "";
        String url = "";
        boolean isFollow = false;
        boolean comFromMyorOther = false;
        if(params != null) {
            id = ValueUtils.safeValueOf(params.get("target_user_id"), 0);
            name = params.get("target_user_name");
            url = params.get("target_user_face_url");
            isFollow = Boolean.parseBoolean(params.get("target_user_is_follow"));
            comFromMyorOther = Boolean.parseBoolean(params.get("target_user_come_from_some_one_page"));
        }
        Intent intent = new Intent(event.context, PrivateChatActivity.class);
        intent.putExtra("target_user_id", String.valueOf(id));
        intent.putExtra("target_user_name", name);
        intent.putExtra("target_user_face_url", url);
        intent.putExtra("target_user_is_follow", isFollow);
        intent.putExtra("target_user_come_from_some_one_page", comFromMyorOther);
        event.context.startActivity(intent);
    }

    /**
     * The UserID parameter is passed on under the different extra key "userId", as an int that
     * falls back to 0.
     */
    private static void goUserDataUneditable(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        int id = 0;
        if(params != null) {
            id = ValueUtils.safeValueOf(params.get("UserID"), 0);
        }
        Intent uneditable = new Intent(event.context, UserDataUneditableActivity.class);
        uneditable.putExtra("userId", id);
        event.context.startActivity(uneditable);
    }

    /**
     * UserID goes through as an int extra that falls back to 0. The nickname goes through as a
     * string, which is null when params exists without that key.
     */
    private static void goMyAttention(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        int id = 0;
        String name = "";
        if(params != null) {
            id = ValueUtils.safeValueOf(params.get("UserID"), 0);
            name = params.get("intent.user.nickname");
        }
        Intent intent = new Intent(event.context, MyAttentionActivity.class);
        intent.putExtra("UserID", id);
        intent.putExtra("intent.user.nickname", name);
        event.context.startActivity(intent);
    }

    /**
     * Handles parameters the same way as goMyAttention, but targets the fans list.
     */
    private static void goMyFans(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        int id = 0;
        String name = "";
        if(params != null) {
            id = ValueUtils.safeValueOf(params.get("UserID"), 0);
            name = params.get("intent.user.nickname");
        }
        Intent intent = new Intent(event.context, MyFansActivity.class);
        intent.putExtra("UserID", id);
        intent.putExtra("intent.user.nickname", name);
        event.context.startActivity(intent);
    }

    /**
     * The permission response is read as a Serializable and cast unchecked to
     * OkHttpResponse<String>. Bundle.getInt returns 0 when publish-type is absent, and a null
     * bundle leaves the response null and the type 0. The launch call casts the context to
     * Activity.
     */
    private static void goLiveHouse(AppEvents.AppInnerProtocolEvent event) {
        Bundle bundle = event.bundle;
        LFHttpClient.OkHttpResponse<String> response = null;
        int publishType = 0;
        if(bundle != null) {
            response = (LFHttpClient.OkHttpResponse<String>) bundle.getSerializable("intent_permission_response");
            publishType = bundle.getInt("publish-type");
        }
        ActorLiveHouseActivity.launch((Activity) event.context, response, publishType);
    }

    /**
     * A positive requestCode opens recharge for a result, which requires an Activity context. With
     * no params, or a missing, unparsable or non-positive code such as "0", it uses the plain
     * launch helper instead.
     */
    private static void goRecharge(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        int requestCode = -1;
        if(params != null) {
            requestCode = ValueUtils.safeValueOf(params.get("requestCode"), -1);
        }
        if(requestCode > 0){
            Intent intent = new Intent(event.context, RechargeActivity.class);
            ((Activity) event.context).startActivityForResult(intent, requestCode);
        }else{
            RechargeActivity.launch(event.context);
        }
    }

    /**
     * The three URLs become null when params exists without those keys. isActor is true only for
     * the text "true", in any letter case. The context is then cast to Activity for the right-fade
     * transition, which must directly follow startActivity to apply to this launch.
     */
    private static void goRank(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        String consumeUrl = "", popUrl = "", myLevUrl = "";
        boolean isActor = false;
        if(params != null) {
            consumeUrl = params.get("consumeUrl");
            popUrl = params.get("popUrl");
            isActor = Boolean.parseBoolean(params.get("isActor"));
            myLevUrl = params.get("myLevUrl");
        }
        Intent consumeIntent = new Intent(event.context, PopConsumeActivity.class);
        consumeIntent.putExtra("consumeUrl",consumeUrl);
        consumeIntent.putExtra("popUrl",popUrl);
        consumeIntent.putExtra("myLevUrl",myLevUrl);
        consumeIntent.putExtra("isActor",isActor);
        event.context.startActivity(consumeIntent);
        ((Activity) event.context).overridePendingTransition(R.anim.activity_right_fade_in,R.anim.activity_right_fade_out);
    }

    /**
     * type is parsed to an int that falls back to 0, and isroom is false unless the parameter is
     * "true". FLAG_ACTIVITY_NEW_TASK is set on the intent. The context is still cast to Activity
     * afterwards for the transition, so an Activity context is required.
     */
    private static void goReport(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        int type = 0;
        String name = "";
        boolean isroom = false;
        String content = "";
        if(params != null) {
            type = ValueUtils.safeValueOf(params.get("type"), 0);
            name = params.get("name");
            isroom = Boolean.parseBoolean(params.get("isroom"));
            content = params.get("content");
        }
        Intent intent = new Intent(event.context, ReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("isroom", isroom);
        intent.putExtra("content", content);
        event.context.startActivity(intent);
        ((Activity) event.context).overridePendingTransition(R.anim.activity_right_fade_in,R.anim.activity_right_fade_out);
    }

    /**
     * Only the go parameter is forwarded, and it is null when params exists without it. The
     * right-fade transition then plays on the Activity context.
     */
    private static void goVideoRecord(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        String go = "";
        if(params != null) {
            go = params.get("go");
        }
        Intent intent = new Intent(event.context, VideoRecordActivity.class);
        intent.putExtra("go", go);
        event.context.startActivity(intent);
        ((Activity) event.context).overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
    }

    /**
     * Works like goVideoRecord, but also forwards show_camera unconverted, as a string.
     */
    private static void goUgcPublish(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        String go = "";
        String showCamera = "";
        if(params != null) {
            go = params.get("go");
            showCamera = params.get("show_camera");
        }
        Intent intent = new Intent(event.context, PictureEntryActivity.class);
        intent.putExtra("go", go);
        intent.putExtra("show_camera", showCamera);
        event.context.startActivity(intent);
        ((Activity) event.context).overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
    }

    /**
     * The "-1" and "false" starting values apply only when params is null. With params present, a
     * missing type or publishType becomes null and goes to safeValueOf with 0 as its fallback.
     * Boolean.valueOf(null) gives false. Example: with type "2" and needDelayShowSplash "TRUE", it
     * launches tab 2 with the delayed splash set.
     */
    private static void goHome(AppEvents.AppInnerProtocolEvent event) {

        Map<String, String> params = event.params;
        String tab_type = "-1";
        String tabListId= "";
        String photoWall = "";
        String publishType = "";
        String needDelayShowSplashStr = String.valueOf(false);
        if(params != null) {
            tab_type = params.get("type");
            tabListId= params.get("external");
            photoWall= params.get("url");
            publishType = params.get("publishType");
            needDelayShowSplashStr = params.get("needDelayShowSplash");
        }
        HomeActivityV3.launch(event.context
                , ValueUtils.safeValueOf(tab_type, 0)
                , tabListId
                , photoWall
                ,  Boolean.valueOf(needDelayShowSplashStr)
                , ValueUtils.safeValueOf(publishType, 0));
    }

    /**
     * An empty or absent flag uses the no-argument launch. Otherwise the flag is read with
     * Boolean.valueOf, so "true" in any case gives true, and any other text, such as "1", gives
     * false.
     */
    private static void goLogin(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        String flag = "";
        if(params != null) {
            flag = params.get("flag");
        }
        if(TextUtils.isEmpty(flag)){
            LoginActivity.launch(event.context);
        }else{
            LoginActivity.launch(event.context, Boolean.valueOf(flag));
        }
    }

    /**
     * params is dereferenced directly, so this protocol needs event.params. url and title pass
     * through as they are. from falls back to 0, and both flags are false unless their text is
     * "true".
     */
    private static void goWebView(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;

        String url = params.get("url");
        String title = params.get("title");
        boolean isYouKuVideo = Boolean.parseBoolean(params.get("isYouKuVideo"));
        int from = ValueUtils.safeValueOf(params.get("from"), 0);
        boolean needKnowResult = Boolean.parseBoolean(params.get("needKnowResult"));

        WebViewActivity.launch(event.context, url, title, isYouKuVideo,from,needKnowResult);
    }

    /**
     * Needs params, and "index" must hold a decimal integer, because Integer.valueOf throws
     * NumberFormatException on null or on text such as "abc". aid and anchor_name pass through as
     * strings.
     */
    private static void goSignCalendar(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        Intent intent = new Intent(event.context, SignCalendarActivityNew.class);
        intent.putExtra("aid", params.get("aid"));
        intent.putExtra("index", Integer.valueOf(params.get("index")));
        intent.putExtra("anchor_name", params.get("anchor_name"));
        event.context.startActivity(intent);
        ((Activity) event.context).overridePendingTransition(R.anim.activity_right_fade_in,R.anim.activity_right_fade_out);
    }

    /**
     * Has the same precondition as goSignCalendar, applied to intent.user_id_userpage, which is
     * parsed by Integer.valueOf. lf_changed_gender becomes false unless its text is "true".
     */
    private static void goUserDataNew(AppEvents.AppInnerProtocolEvent event) {
        Map<String, String> params = event.params;
        Intent mIntent = new Intent(event.context, UserDataNewActivity.class);
        mIntent.putExtra("intent.user_id_userpage",  Integer.valueOf(params.get("intent.user_id_userpage")));
        mIntent.putExtra("lf_changed_gender", Boolean.valueOf(params.get("lf_changed_gender")));
        event.context.startActivity(mIntent);
        ((Activity) event.context).overridePendingTransition(R.anim.activity_right_fade_in,R.anim.activity_right_fade_out);
    }

    private static void goCamera(AppEvents.AppInnerProtocolEvent event) {

    }

    private static void goPhotoViewer(AppEvents.AppInnerProtocolEvent event) {

    }

    private static void goUgcPub(AppEvents.AppInnerProtocolEvent event) {

    }

    /**
     * Opens the traceroute screen, ignoring params and bundle.
     */
    private static void goUserTraceRoute(AppEvents.AppInnerProtocolEvent event) {
        Intent intent = new Intent(event.context, UserTracerouteActivity.class);
        event.context.startActivity(intent);
    }
}
