/*
 * Sends the user into a live room or a personal page after asking the server about the anchor or
 * the room, and shows a blocking loading dialog while it waits. enter(context, anchorId) makes one
 * request and chooses the target from anchor.show. enter(context, link) takes a numeric id from
 * the link and passes it to enter(context, roomId, link), which resolves the room's user id and
 * then calls reqRoomShowStatus to choose between the link and the user page. The static
 * mBackPressed and mRequestIds are shared by all calls. The context must be an Activity, because
 * it is cast for every HTTP call.
 */
package com.youku.lfvideo.app.application.manager;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.NumberUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.lfvideo.app.modules.livehouse.model.RoomStatusInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BusinessLogicEntry {
    /**
     * Minimum gap in elapsed-realtime milliseconds between two accepted room-id entries.
     */
    private static final long SLEEP_TIME = 2000;
    /**
     * Set to true by the dialog's Back handler. A callback that finds it true resets it and skips
     * its navigation, so the user stays on the current screen.
     */
    private static AtomicBoolean mBackPressed = new AtomicBoolean(false);
    /**
     * Elapsed-realtime time of the last accepted room-id entry. Its start value of 0 lets the
     * first call through once the device has been up for 2 seconds.
     */
    private static long mLastTime = 0;
    /**
     * Ids of in-flight requests from the room-id path, which the Back handler aborts. The set is
     * synchronized for single calls, but iteration still needs its lock.
     */
    private static Set<Long> mRequestIds = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Looks up the anchor by aid. It opens the anchor's room when anchor.show is 1 and the
     * anchor's personal page for any other value.
     */
    public static final void enter(final Context context, final long anchorId) {
        showLoadingViewForMainThread(context);
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("aid", anchorId);
        LFHttpClient.getInstance().get((Activity) context, RestAPI.getInstance().ENTER_FANS_WALL, params.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // Read before closeDialog, because closeDialog resets the flag; reading it
                // afterwards would always give false and navigate even after Back.
                boolean backPressed = mBackPressed.get();
                closeDialog();
                if (response.isSuccess()) {
                    AnchorInfo anchorInfo = FastJsonTools.deserialize(response.responseData, AnchorInfo.class);
                    // A null body or a missing anchor does nothing beyond the dialog already being
                    // closed.
                    if (anchorInfo != null && anchorInfo.anchor != null) {
                        if (anchorInfo.anchor.show == 1) {
                            if (backPressed) {
                                mBackPressed.set(false);
                            } else {
                                AppProtocolManager.jumpActivityByProtocol(context, LFProtocolUtil.getEnterRoomProtocolByRoomId(String.valueOf(anchorInfo.anchor.roomId)));
                            }
                        } else {
                            // 未开播，进入个人页
                            if (backPressed) {
                                mBackPressed.set(false);
                            } else {
                                AppProtocolManager.jumpActivityByProtocol(context, LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(anchorId)));
                            }
                        }
                    }
                } else {
                    // On failure the server message is shown only when it is non-empty.
                    if (!TextUtils.isEmpty(response.responseMessage)) {
                        ToastUtil.showToast(context, response.responseMessage);
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                closeDialog();
                if (!TextUtils.isEmpty(response.responseMessage)) {
                    ToastUtil.showToast(context, response.responseMessage);
                }
            }
        });
    }

    /**
     * Resolves the user id for roomId, then continues in reqRoomShowStatus. A call within
     * SLEEP_TIME of the last accepted one returns with no dialog and no request. For example,
     * after an accepted call at 4000 ms, a call at 5000 ms is dropped and a call at 6000 ms goes
     * through.
     */
    public static final void enter(final Context context, final int roomId, final String link) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - mLastTime < SLEEP_TIME) {
            return;
        }
        mLastTime = SystemClock.elapsedRealtime();
        showLoadingViewForMainThread(context);
        LFHttpClient.ParamsBuilder build = new LFHttpClient.ParamsBuilder();
        build.add("rid", roomId);
        LFHttpClient.getInstance().get((Activity) context, RestAPI.getInstance().LF_GET_USERID_BY_ROOMID, build.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                // Recorded so that Back on the dialog can abort this request.
                mRequestIds.add(requestId);
            }

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // Removed first so that a later Back does not try to abort a request that has
                // already finished.
                mRequestIds.remove(response.requestId);
                if (response == null) {
                    closeDialog();
                } else {
                    // Stays -1 when the call fails, the body is empty or parsing throws. Any value
                    // not above 0 closes the dialog and ends the chain.
                    int uidInt = -1;
                    if (response.isSuccess()) {
                        // The user id is read from response.response, not from responseData as in
                        // the other callbacks.
                        String uid = response.response;
                        try {
                            if (!TextUtils.isEmpty(uid)) {
                                uidInt = NumberUtil.parseInteger(uid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The dialog stays open across the second request, and reqRoomShowStatus takes
                    // over closing it.
                    if (uidInt > 0) {
                        // 查询房间的状态
                        reqRoomShowStatus(context, roomId, uidInt, link);
                    } else {
                        closeDialog();
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                mRequestIds.remove(response.requestId);
                closeDialog();
            }
        });

    }

    /**
     * Fetches the room status and decides in order. A kick-out shows its message and stops. Type 9
     * or isShow opens link. Otherwise it opens the personal page of uidInt. Each branch closes the
     * dialog, except after Back, where the key handler has already cancelled it and only the flag
     * is reset.
     */
    private static void reqRoomShowStatus(final Context context, int roomId, final int uidInt, final String link) {
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("roomId", roomId);
        LFHttpClient.getInstance().get((Activity) context, RestAPI.getInstance().ROOM_SHOW_STATUS, params.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                mRequestIds.add(requestId);
            }

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                mRequestIds.remove(response.requestId);
                if (response == null) {
                    closeDialog();
                } else {
                    if (response.isSuccess()) {
                        RoomStatusInfo roomStatus = FastJsonTools.deserialize(response.responseData, RoomStatusInfo.class);
                        // 第一优先级判断是否踢出房间
                        if (roomStatus.roomKickOut) {
                            String kickOutMsg = roomStatus.roomKickOutMsg;
                            ToastUtil.showToast(context, kickOutMsg);
                            // 不允许观看房间
                            closeDialog();
                        } else {
                            // 第二优先级，判断该房间是否允许访问
                            if (roomStatus.type == 9 || roomStatus.isShow) {
                                // Back was pressed while waiting, so the flag is consumed and no
                                // navigation happens.
                                if (mBackPressed.get()) {
                                    mBackPressed.set(false);
                                } else {
                                    AppProtocolManager.jumpActivityByProtocol(context, link);
                                    closeDialog();
                                }
                            } else {
                                // 非多频道房间并且房间未开播，进入个人页
                                if (mBackPressed.get()) {
                                    mBackPressed.set(false);
                                } else {
                                    // The only caller passes a uidInt above 0, so from that path
                                    // the toast branch is not reached.
                                    if (uidInt > 0) {
                                        AppProtocolManager.jumpActivityByProtocol(context, LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(uidInt)));
                                    } else {
                                        ToastUtil.showToast(context, "不合法的用户");
                                    }
                                    closeDialog();
                                }
                            }
                        }
                    } else {
                        // A failed status call shows the server message if it has one and closes
                        // the dialog.
                        if (!TextUtils.isEmpty(response.responseMessage)) {
                            ToastUtil.showToast(context, response.responseMessage);
                        }
                        closeDialog();
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                mRequestIds.remove(response.requestId);
                closeDialog();
            }
        });
    }

    /**
     * Shows the dialog at once on the main thread; from any other thread it posts the work there,
     * since Android views must be built on the main thread.
     */
    private static void showLoadingViewForMainThread(final Context context) {
        if (UIUtil.isRunInMainThread()) {
            showLoadingDialog(context);
        } else {
            UIUtil.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(context);
                }
            });
        }
    }

    /**
     * Reads the last path segment of link as the room id through ContentUris.parseId and starts
     * the room-id flow when it is positive. A link ending in /123 gives room 123. A link with no
     * path segment gives -1 and does nothing. A non-numeric last segment throws, and the catch
     * opens the link directly without the status check.
     */
    public static final void enter(Context context, String link) {
        try {
            if (!TextUtils.isEmpty(link)) {
                Uri uri = Uri.parse(link);
                String roomID = String.valueOf(ContentUris.parseId(uri));
                int roomId = NumberUtil.parseInteger(roomID);
                if (roomId > 0) {
                    enter(context, roomId, link);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppProtocolManager.jumpActivityByProtocol(context, link);
        }
    }

    /**
     * Resets the Back flag at once, then hides the dialog on the main thread, posting there when
     * called from a network callback. The isShowingDialog check makes a repeated call a no-op.
     */
    private static void closeDialog() {
        mBackPressed.set(false);
        if (UIUtil.isRunInMainThread()) {
            if (WaitingProgressDialog.isShowingDialog()) {
                WaitingProgressDialog.close();
            }
        } else {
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
     * Does nothing if a dialog is already showing, so overlapping calls share one dialog.
     */
    private final static void showLoadingDialog(final Context context) {
        if (!WaitingProgressDialog.isShowingDialog()) {
            WaitingProgressDialog.show(context, "正在加载,请稍候...", false, true, new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only a Back key-down is handled, and returning true consumes it. Other keys
                    // return false and keep their default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mRequestIds != null && mRequestIds.size() > 0) {
                            // Iterating a synchronized set must hold its lock. Clearing it
                            // afterwards means later removes from callbacks find nothing.
                            synchronized (mRequestIds) {
                                Iterator<Long> iterator = mRequestIds.iterator();
                                while (iterator.hasNext()) {
                                    LFHttpClient.getInstance().abort(iterator.next());
                                }
                                mRequestIds.clear();
                            }
                        }
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        // Set after cancelling, so that a callback still pending skips its jump.
                        mBackPressed.set(true);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

}
