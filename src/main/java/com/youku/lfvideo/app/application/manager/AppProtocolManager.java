/*
 * Turns a protocol link string into in-app navigation: a live or replay room, a category tab, a
 * web page, a decrypted video, a user or public-account page, a short-video room, or the publish
 * entry screen. Every public overload funnels into one private dispatcher. The dispatcher drops
 * calls that come too soon after the last one, then tests the trimmed link against each known
 * protocol in turn. Some branches open an activity directly, some post an EventBus event, and two
 * first run an HTTP request behind a waiting dialog. Static fields hold the debounce time, a
 * back-press flag and the ids of in-flight requests, which the dialog's back key aborts.
 */
package com.youku.lfvideo.app.application.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.utils.DecApiWrapper;
import com.youku.laifeng.baselib.utils.NumberUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.activity.PublicNumberPageActivity;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.ugcpub.ui.PictureEntryActivity;
import com.youku.lfvideo.app.constants.umengstatistics;
import com.youku.lfvideo.app.modules.lobby.model.CatogoryInfo;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppProtocolManager {

    /**
     * Negative source type; the dispatcher reports the per-source room statistic only when
     * fromType is zero or more, so calls using this default skip it.
     */
    private static final int             DEFAULT_FROM_TYPE         = -1;
    /**
     * Request code used when a category screen is started for a result.
     */
    public static final int              INTENT_FOR_RESULT_REQUEST_CODE = 136;
    public static final int              INTENT_FOR_RESULT_RESULT_CODE  = 153;
    /**
     * Debounce window in milliseconds for the dispatcher.
     */
    private static final long            SLEEP_TIME                = 1000L;
    /**
     * Time of the last accepted dispatch, in elapsedRealtime milliseconds; static, so the debounce
     * covers every caller in the process.
     */
    private static long                  mLastTime                 = 0L;
    /**
     * Set when the user backs out of a waiting dialog. A later room jump that sees it clears it
     * and does not navigate. closeDialog also clears it.
     */
    private static boolean               mBackPressed              = false;
    /**
     * Ids of HTTP requests still in flight, added in onStart and removed on completion or
     * exception, so the back key can abort them all.
     */
    private static Set<Long>             mRequestIds               = Collections.synchronizedSet(new HashSet<Long>());


    /**
     * The short overloads pass no category list and no tab list, a tab type of 1, and false for
     * needKnowResult unless told otherwise.
     */
    public static void jumpActivityByProtocol(Context context, String protocolStr) {
        jumpActivityByProtocol(context, protocolStr, DEFAULT_FROM_TYPE, null, false, null, 1 , null);
    }
    public static void jumpActivityByProtocol(Context context, String protocolStr, LinkInfoModel linkInfoModel) {
        jumpActivityByProtocol(context, protocolStr, DEFAULT_FROM_TYPE, null, false, null, 1 , linkInfoModel);
    }
    
    public static void jumpActivityByProtocol(Context context, String protocolStr, boolean needKnowResult) {
        jumpActivityByProtocol(context, protocolStr, DEFAULT_FROM_TYPE, null, needKnowResult, null, 1, null);
    }
    
    public static void jumpActivityByProtocol(Context context, String protocolStr, int fromType) {
        jumpActivityByProtocol(context, protocolStr, fromType, null, false, null, 1, null);
    }
    
    public static void jumpActivityByProtocol (Context context, String protocolStr, int fromType, ArrayList<RecommendRoomInfo> tabList, int tabType) {
        // Long lists are cut down to 100 entries before they are passed on
        if (tabList != null && tabList.size() > 100) {
            // Worked example: with 150 entries, toIndex is 149 and fromIndex is 49, so subList(49,
            // 149) keeps the 100 entries at indices 49 to 148. The copy into a new ArrayList is
            // needed because a subList view is not an ArrayList.
            int toIndex = tabList.size() - 1;
            int fromIndex = toIndex - 100;
            List<RecommendRoomInfo> list = tabList.subList(fromIndex, toIndex);
            ArrayList<RecommendRoomInfo> subTabList = new ArrayList<RecommendRoomInfo>();
            for (RecommendRoomInfo info : list) {
                subTabList.add(info);
            }
            jumpActivityByProtocol(context, protocolStr, fromType, null, false, subTabList, tabType, null);
        } else {
            jumpActivityByProtocol(context, protocolStr, fromType, null, false, tabList, tabType, null);
        }
    }
    
    public static void jumpActivityByProtocol (Context context, String protocolStr, ArrayList<RecommendRoomInfo> tabList, int tabType) {
        jumpActivityByProtocol(context, protocolStr, DEFAULT_FROM_TYPE, null, false, tabList, tabType, null);
    }
    
    private static void jumpActivityByProtocol(final Context context, String protocolStr, int fromType, List<CatogoryInfo.CatogoryItem> categoryArrayL, boolean needKnowResult, ArrayList<RecommendRoomInfo> tabList, int tabType, LinkInfoModel linkInfoModel) {
        // Example: last accepted call at 5000 ms and a new one at 5800 ms gives 800, which is
        // below 1000, so the call is ignored.
        if (SystemClock.elapsedRealtime() - mLastTime < SLEEP_TIME) {
            return;
        }
        
        // The timestamp is updated before the null and empty checks, so even a rejected link
        // starts a new debounce window.
        mLastTime = SystemClock.elapsedRealtime();
        if (context != null && !TextUtils.isEmpty(protocolStr)) {
            String link = protocolStr.trim();
            // Branches use contains() and are tried in order, so a link that matches an earlier
            // protocol never reaches a later branch.
            if (link.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER) || link.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_OUTER)) {
                Uri uri = Uri.parse(link);
                String lastSegment = uri.getLastPathSegment();
                // The last path segment must be an integer; otherwise the failure toast is shown,
                // and parseId below cannot throw on a non-numeric segment.
                if (!TextUtils.isEmpty(lastSegment) && NumberUtil.isInteger(lastSegment)) {
                    final String roomID = String.valueOf(ContentUris.parseId(uri));
                    String roomPos = uri.getQueryParameter(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMNAME_POS);
                    String roomType = uri.getQueryParameter(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_ROOMTYPE);
                    String videoList = uri.getQueryParameter(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_VIDEOLIST);
                    String definition = uri.getQueryParameter(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_DEFINITION);

                    // The per-source statistic is sent only for a non-negative fromType.
                    if (fromType >= 0) {
                        MobclickAgent.onEvent(context, umengstatistics.getRoomReportByFromType(fromType));
                    }

                    MobclickAgent.onEvent(context, "");
                    if(!TextUtils.isEmpty(roomID) && Integer.valueOf(roomID) > 0){
                        // Without a room type in the link, the type is fetched from the server
                        // first. If the video list or definition is missing, or the definition is
                        // zero or less, the room is entered plainly. Otherwise the stream data
                        // goes with it.
                        if(TextUtils.isEmpty(roomType)){
                            //未加入房间类型传递参数
                            requestRoomType(context, roomID, roomPos, needKnowResult, tabList, tabType);
                        } else if ((TextUtils.isEmpty(videoList) || TextUtils.isEmpty(definition)) || Integer.valueOf(definition) <= 0) {
                            jumpToLiveHouse(context, roomID, roomType, roomPos, needKnowResult, tabList, tabType);
                        } else {
                            // The video list carries '$' in place of '&' inside the query, for
                            // example "a=1$b=2" becomes "a=1&b=2".
                            videoList = videoList.replaceAll("\\$", "&");
                            jumpToLiveHouseWithStream(context, roomID, roomType, roomPos, videoList, definition, needKnowResult, tabList, tabType);
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "房间跳转失败");
                }
            } else if (link.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOCATEGORY_INNER)) {
                Uri uri = Uri.parse(link);
                // parseId reads the last path segment as a number. Unlike the room branch there is
                // no digit check here first.
                String categoryIDStr = String.valueOf(ContentUris.parseId(uri));
                EnterCategory(context, categoryIDStr, categoryArrayL, needKnowResult);
            } else if (link.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_INNER) || link.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_OUTER)) {
                Uri uri = Uri.parse(link);
                String replaySegment = uri.getLastPathSegment();
                // A missing or non-digit last segment gives an empty id, which the first check
                // below reports.
                String replayId = (!TextUtils.isEmpty(replaySegment) && TextUtils.isDigitsOnly(replaySegment)) ? String.valueOf(ContentUris.parseId(uri)) : "";
                String roomType = uri.getQueryParameter(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_PARAMVALE_ROOMTYPE);
                if(TextUtils.isEmpty(replayId)){
                    ToastUtil.showToast(context, "回放ID不能为空！");
                }else if(TextUtils.isEmpty(roomType)){
                    ToastUtil.showToast(context, "房间类型不能为空！");
                }else if(String.valueOf(3).equals(roomType)){//room type 3 replays are not played
                    ToastUtil.showToast(context, "暂不支持播放该类型的回放");

                }else{
                    EnterReplay(context, replayId, roomType, needKnowResult);
                }

            } else if (link.contains("http://") || link.contains("https://")) {
                // The web page is opened through an EventBus event rather than directly.
                // needKnowResult travels as the string "true" or "false".
                Map<String, String> params = new HashMap<>();
                params.put("url", link);
                if (needKnowResult) {
                    params.put("needKnowResult", String.valueOf(true));
                } else {
                    params.put("needKnowResult", String.valueOf(needKnowResult));
                }
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(context, "lf://webview", params));

            }else if (link.contains(GarbetoProtocol.GARBETO_PROTOCOL_VIDEO)) {
                final Uri uri = Uri.parse(link);
                String vid = uri.getLastPathSegment();

                if(TextUtils.isEmpty(vid)){
                    ToastUtil.showToast(context, "视频id为空");
                }else {
                    String title = uri.getQueryParameter(GarbetoProtocol.GARBETO_PROTOCOL_VIDEO_PARAMNAME_TITLE);
                    // A missing title becomes an empty string so the params map never holds null.
                    if ((!TextUtils.isEmpty(vid) && (title == null))) {
                        title = "";
                    }
                    final String finalTitle = title;

                    // DecApiWrapper resolves the video id into a playable URL and reports through
                    // the listener. On success the web page is opened with needKnowResult forced
                    // to "true", whatever the caller passed; on failure its message is shown.
                    new DecApiWrapper(context, new DecApiWrapper.OnDeEncryptListener() {
                        @Override
                        public void deEncryptSuccess(String realUrl) {
                            Map<String, String> params = new HashMap<>();
                            params.put("url", realUrl);
                            params.put("title", finalTitle);
                            params.put("needKnowResult", String.valueOf(true));
                            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(context, "lf://webview", params));
                        }

                        @Override
                        public void deEncryptFailed(String errMsg) {
                            ToastUtil.showToast(context, errMsg);
                        }
                    }).play(vid);
                }

            } else if(link.contains(GarbetoProtocol.GARBETO_PROTOCOL_SOMEONEPAGE_OUTER)){
                Uri uri = Uri.parse(link);
                String userSegment = uri.getLastPathSegment();
                String userId = (!TextUtils.isEmpty(userSegment) && TextUtils.isDigitsOnly(userSegment)) ? String.valueOf(ContentUris.parseId(uri)) : "";
                // An absent position query parameter becomes -1; a present one must parse as an
                // int.
                String postion = uri.getQueryParameter("position");
                if(!TextUtils.isEmpty(userId)){
                    if(TextUtils.isEmpty(postion)){
                        requestUserInfo(context,userId,-1);
                    }else{
                        requestUserInfo(context,userId,Integer.parseInt(postion));
                    }
                }
            } else if(link.contains(GarbetoProtocol.GARBETO_SHORTVIDEO)) {
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, "网络连接失败，请稍后重试");
                } else {
                    Uri uri = Uri.parse(link);
                    // A caller-supplied model is reused and changed in place: its id is set and
                    // its tab list may be trimmed, using the same 100-entry rule as the public
                    // overload.
                    if (linkInfoModel == null) {
                        linkInfoModel = new LinkInfoModel();
                    }
                    linkInfoModel.mBid = ContentUris.parseId(uri);
                    if (linkInfoModel.tabList != null && linkInfoModel.tabList.size() > 100) {
                        int toIndex = linkInfoModel.tabList.size() - 1;
                        int fromIndex = toIndex - 100;
                        List<RecommendRoomInfo> list = linkInfoModel.tabList.subList(fromIndex, toIndex);
                        ArrayList<RecommendRoomInfo> subTabList = new ArrayList<RecommendRoomInfo>();
                        for (RecommendRoomInfo info : list) {
                            subTabList.add(info);
                        }
                        linkInfoModel.tabList = subTabList;
                    }
                    // The id is made from the current time and a random number. The room-entry
                    // event is posted before the short-video room is launched.
                    final String uuid = System.currentTimeMillis() + "-" + Math.random();
                    EventBus.getDefault().post(new EnterRoomLogicEvents.SingleEnterRoomEvent(uuid));
                    SVRoomActivity.launch(context, linkInfoModel);
                }
            }else if (link.contains("lf://ugc_publish_entry")) {
                PictureEntryActivity.launch(context);
            }
        } else {
            ToastUtil.showToast(context, "房间跳转失败");
        }
    }
    
    /**
     * Shows a waiting dialog, then fetches the anchor info for the user id. The context is cast to
     * Activity for the request, so it must be one. On success, public accounts open the public
     * page and others the user page. Nothing opens if the anchor field is null.
     */
    private static void requestUserInfo(final Context context,final String userId,final int position){
        showDialog(context,"正在加载,请稍候...",new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only a back key down is consumed. It aborts every tracked request, cancels the
                // dialog and sets mBackPressed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    cancelAllRequest();
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    mBackPressed = true;
                    result = true;
                }
                return result;
            }
        });
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", userId);
        LFHttpClient.getInstance().get((Activity) context, RestAPI.getInstance().ENTER_FANS_WALL, builder.build(), new LFHttpClient.RequestListener<AnchorInfo>() {

            @Override
            public void onStart(long paramLong) {
                super.onStart(paramLong);
                // Recording the id here is what lets the back key abort this request.
                mRequestIds.add(Long.valueOf(paramLong));
            }

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<AnchorInfo> objectOkHttpResponse) {
                closeDialog();
                mRequestIds.remove(objectOkHttpResponse.requestId);
                if(objectOkHttpResponse.isSuccess()){
                    AnchorInfo info = objectOkHttpResponse.response;
                    if (info.anchor != null) {
                        if (info.anchor.isMPAccount) {
                            // The user id has already passed the digit check, but Integer.parseInt
                            // still throws if it exceeds the int range.
                            PublicNumberPageActivity.launch(context,Integer.parseInt(userId),position,info);
                        }else{
                            UserPageActivity.launch(context, Integer.parseInt(userId), position, info);
                        }
                    }
                }else if(!TextUtils.isEmpty(objectOkHttpResponse.responseMessage)){
                    ToastUtil.showToast(context,objectOkHttpResponse.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<AnchorInfo> objectOkHttpResponse) {
                closeDialog();
                mRequestIds.remove(objectOkHttpResponse.requestId);
                if(!TextUtils.isEmpty(objectOkHttpResponse.responseMessage)){
                    ToastUtil.showToast(context,objectOkHttpResponse.responseMessage);
                }
            }
        });

    }


    /**
     * Hands the replay to EnterRoomLogic.
     */
    private static void EnterReplay(final Context context, final String replayId, String roomType,final boolean needKnowResult){
        EnterRoomLogic.getInstance().jumpToReplay(context, replayId, roomType);
    }

    /**
     * Looks up a room's type from the server behind a waiting dialog, then enters the room with
     * the returned data as the type. The context is cast to Activity, so it must be one.
     */
    private static void requestRoomType(final Context context, final String roomID, final String roomPos,final boolean needKnowResult, final ArrayList<RecommendRoomInfo> tabList, final int tabType) {
        showDialog(context, "正在加载,请稍候...", new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    cancelAllRequest();
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    mBackPressed = true;
                    result = true;
                }
                return result;
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("rid", roomID);
        LFHttpClient.getInstance().get((Activity) context, RestAPI.getInstance().LF_LIVE_ROOM_TYPE, params, new LFHttpClient.RequestListener<String>() {

            @Override
            public void onStart(long paramLong) {
                super.onStart(paramLong);

                mRequestIds.add(Long.valueOf(paramLong));
            }

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> objectOkHttpResponse) {
                closeDialog();
                mRequestIds.remove(objectOkHttpResponse.requestId);
                if (objectOkHttpResponse.isSuccess()) {
                    // responseData is the room type string. jumpToLiveHouse still checks that it
                    // is all digits and honours a pending back press.
                    jumpToLiveHouse(context, roomID, objectOkHttpResponse.responseData, roomPos, needKnowResult, tabList, tabType);
                } else {
                    if (!TextUtils.isEmpty(objectOkHttpResponse.responseMessage)) {
                        ToastUtil.showToast(context, objectOkHttpResponse.responseMessage);
                    } else {
                        ToastUtil.showToast(context, "加载失败");
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> objectOkHttpResponse) {
                closeDialog();
                mRequestIds.remove(objectOkHttpResponse.requestId);
                // A negative code is shown as a network-not-connected toast. Other failures show
                // the server message or a generic toast.
                if (objectOkHttpResponse.code < 0) {
                    ToastUtil.showToast(context, "网络未连接");
                } else {
                    if (!TextUtils.isEmpty(objectOkHttpResponse.responseMessage)) {
                        ToastUtil.showToast(context, objectOkHttpResponse.responseMessage);
                    } else {
                        ToastUtil.showToast(context, "加载失败");
                    }
                }
            }
        });
    }



    /**
     * Enters a room by type. It stops for a room id of zero or less, and it stops when a back
     * press is pending, clearing the flag so only one jump is skipped. A parse failure of the id
     * is only logged. The room type must be all digits before EnterRoomLogic is called, and no
     * stream data is passed.
     */
    private static void jumpToLiveHouse(Context context, final String roomId, String roomType, String roomPos, boolean needListenResult, ArrayList<RecommendRoomInfo> tabList, int havetab) {
        int roomID = 0;
        try {
            roomID = Integer.valueOf(roomId);
            if (roomID <= 0) {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBackPressed) {
            mBackPressed = false;
            return;
        }
        if (TextUtils.isDigitsOnly(roomType)) {
            EnterRoomLogic.getInstance().jumpToActivityByRoomType(context, roomId, roomPos, "", NumberUtil.parseInteger(roomType), "", 0, tabList, havetab);
        }
    }

    /**
     * Same checks as jumpToLiveHouse, but it also passes the stream list and the definition. The
     * definition is parsed with Integer.parseInt, and the dispatcher has already checked it is
     * positive.
     */
    private static void jumpToLiveHouseWithStream(Context context, final String roomId, String roomType, String roomPos, String streamStr, String definition, boolean needListenResult, ArrayList<RecommendRoomInfo> tabList, int havetab) {
        int roomID = 0;
        try {
            roomID = Integer.valueOf(roomId);
            if (roomID <= 0) {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBackPressed) {
            mBackPressed = false;
            return;
        }
        if (TextUtils.isDigitsOnly(roomType)) {
            EnterRoomLogic.getInstance().jumpToActivityByRoomType(context, roomId, roomPos, "", NumberUtil.parseInteger(roomType), streamStr, Integer.parseInt(definition), tabList, havetab);
        }
    }





    /**
     * Aborts every tracked request and empties the set.
     */
    private static void cancelAllRequest() {
        if (mRequestIds == null || mRequestIds.size() == 0) {
            return;
        }
        // Iterating a Collections.synchronizedSet requires holding its lock by hand, otherwise a
        // concurrent add or remove from a request callback could break the iteration.
        synchronized (mRequestIds) {
            Iterator<Long> iterator = mRequestIds.iterator();
            while (iterator.hasNext()) {
                LFHttpClient.getInstance().abort(iterator.next());
            }
            mRequestIds.clear();
        }

    }

    /**
     * Also clears mBackPressed, so a finished request resets the flag. Dialog work must run on the
     * main thread, so a call from another thread is posted there.
     */
    private static void closeDialog() {
        mBackPressed = false;
        if(UIUtil.isRunInMainThread()){
            if (WaitingProgressDialog.isShowingDialog()) {
                WaitingProgressDialog.close();
            }
        }else {
            UIUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (WaitingProgressDialog.isShowingDialog()) {
                        WaitingProgressDialog.close();
                    }
                }
            });
        }
    }

    /**
     * On the main thread, an already showing dialog is reused and only its key listener is
     * swapped, so a second request does not stack a second dialog. Off the main thread the show is
     * posted, and if a dialog is already up by then, its listener is left unchanged.
     */
    private static void showDialog(final Context context, final String message, final DialogInterface.OnKeyListener listener) {
        if(UIUtil.isRunInMainThread()){
            if (WaitingProgressDialog.isShowingDialog()) {
                Dialog dialog = WaitingProgressDialog.getCurrentDialog();
                if (dialog != null) {
                    dialog.setOnKeyListener(listener);
                }
            } else {
                WaitingProgressDialog.show(context, message, true, true, listener);
            }
        }else {
            UIUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (!WaitingProgressDialog.isShowingDialog()) {
                        WaitingProgressDialog.show(context, message, true, true, listener);
                    }
                }
            });
        }
    }

    private static Activity getActivity(Context context) {

        // Returns null for any context that is not an Activity.
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Opens the category tab through an implicit intent action with the category id and list as
     * extras. The list is cast to ArrayList, so the caller must pass an ArrayList or null. When a
     * result is wanted and the context is not an Activity, nothing is started. The slide
     * transition is applied only for Activity contexts.
     */
    private static void EnterCategory(final Context context, final String categoryIDStr, final List<CatogoryInfo.CatogoryItem> categoryArrayL, boolean needKnowResult) {
        String action = "android.intent.action.garbeto.hometab1_category";
        final Intent intent = new Intent(action);
        // NEW_TASK lets startActivity work from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent.data.home.category_id", categoryIDStr);
        intent.putExtra("intent.data.home.category_list", (ArrayList<CatogoryInfo.CatogoryItem>)categoryArrayL);

        if(needKnowResult){
            if(context instanceof  Activity){
                ((Activity)context).startActivityForResult(intent,INTENT_FOR_RESULT_REQUEST_CODE);
            }
        }else{
            context.startActivity(intent);
        }

        if(context instanceof Activity){
            ((Activity)context).overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
        }
    }
    
    /**
     * Public entry that forwards a category list, used by the category branch, with the other
     * options at their defaults.
     */
    public static void jumpActivityByProtocol(final Context mContext, String link, int typeFrom,
            List<CatogoryInfo.CatogoryItem> allItems) {
        jumpActivityByProtocol(mContext, link, typeFrom, allItems, false, null, 1, null);
    }
    
}
