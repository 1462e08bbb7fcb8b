/*
 * Driven by the activity's lifecycle calls. onCreate reads the room id and engine params from the
 * permission response in the intent, wires the buttons, and builds the camera controller with the
 * beauty flag and the push processor. The live button toggles between startLive and stopLive:
 * startLive asks the server to start, sets the push address, starts the stream and then opens
 * chat, while stopLive undoes these steps and tells the server. mLiving is the shared state that
 * the button, the chat callback and finish all read, and onDestroy releases the camera controller
 * and the engine.
 */
package com.youku.laifeng.module.room.livehouse.controller.actor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garbeto.sopcastsdk.camera.CameraListener;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.controller.SopCastController;
import com.garbeto.sopcastsdk.stream.processor.HttpFlvProcessor;
import com.garbeto.sopcastsdk.ui.RenderCameraView;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.activity.ActorLiveHouseActivity;

import us.renbenix.prettifyengine.RenderManager;

/**
 * Runs the anchor's room page for ActorLiveHouseActivity: the camera preview with beauty when the
 * engine starts, the start and stop of the broadcast in the anchor's own room (named by the
 * permission answer) with its stream pushed to the address the start names, and the room's chat
 * channel while on the air.
 */
public class ActorLiveViewController implements View.OnClickListener {

    private final BaseActivity mActivity;
    private RenderCameraView mCameraView;
    private Button mBtnLive;
    private SopCastController mSopCast;
    /**
     * Made once and handed to the controller in onCreate; startLive only changes its address, so
     * the same processor carries every broadcast.
     */
    private final HttpFlvProcessor mPush = new HttpFlvProcessor();
    private RenderManager mRenderManager;
    private String mRoomId;
    /**
     * Set to the time chat opened and used as the key to close that socket in stopLive; it is 0
     * until chat first opens.
     */
    private long mImThreadId;
    /**
     * True from a successful start until stopLive; the button toggle, the chat callback and finish
     * all read it.
     */
    private boolean mLiving;

    public ActorLiveViewController(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * After the activity's content view is set.
     */
    public void onCreate(Bundle savedInstanceState) {
        LFHttpClient.OkHttpResponse<?> permission = (LFHttpClient.OkHttpResponse<?>) mActivity.getIntent()
                .getSerializableExtra(ActorLiveHouseActivity.INTENT_PERMISSION_RESPONSE);
        // A missing extra, null data or an empty body all give an empty object, so mRoomId is null
        // and startLive refuses with a toast.
        JSONObject data = permission == null || permission.responseData == null || permission.responseData.isEmpty()
                ? new JSONObject() : JSON.parseObject(permission.responseData);
        mRoomId = data.getString("roomId");

        mCameraView = (RenderCameraView) mActivity.findViewById(R.id.actorCameraView);
        mBtnLive = (Button) mActivity.findViewById(R.id.btnActorLive);
        mBtnLive.setOnClickListener(this);
        mActivity.findViewById(R.id.btnActorClose).setOnClickListener(this);
        mActivity.findViewById(R.id.btnActorSwitchCamera).setOnClickListener(this);

        // Beauty runs only when the engine accepts its licence params; otherwise the plain preview is sent.
        mRenderManager = new RenderManager(mActivity);
        mRenderManager.prePare();
        boolean prettify = mRenderManager.InitialiseEngine(data.getString("engineParams"), true);

        mSopCast = new SopCastController();
        mSopCast.init(mActivity);
        mSopCast.setRenderCameraView(mCameraView);
        mSopCast.setPrettify(prettify);
        // Frames are captured and pushed at 360 by 640.
        mSopCast.setVideoConfiguration(new VideoConfiguration.Builder().setSize(360, 640).build());
        mSopCast.setProcessor(mPush);
        // The focus UI is refreshed after each open and after each camera switch.
        mSopCast.setCameraOpenListener(new CameraListener() {
            @Override
            public void onOpenSuccess() {
                mCameraView.changeFocusModeUI();
            }

            @Override
            public void onOpenFail(int error) {
                ToastUtil.showToast(mActivity, "摄像头打开失败");
            }

            @Override
            public void onCameraChange() {
                mCameraView.changeFocusModeUI();
            }
        });
    }

    /**
     * Before the activity is created again from saved state; the preview is set up anew in onCreate.
     */
    public void onReCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnActorLive) {
            if (mLiving) {
                stopLive();
            } else {
                startLive();
            }
        } else if (id == R.id.btnActorClose) {
            mActivity.finish();
        } else if (id == R.id.btnActorSwitchCamera) {
            mSopCast.switchCamera();
        }
    }

    private void startLive() {
        if (mRoomId == null) {
            ToastUtil.showToast(mActivity, "没有开播权限");
            return;
        }
        // Disabled while the start request is out, so a second tap can't post another start; both
        // callbacks enable it again.
        mBtnLive.setEnabled(false);
        LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().LF_SOPCAST_START, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        mBtnLive.setEnabled(true);
                        if (!response.isSuccess()) {
                            ToastUtil.showToast(mActivity, response.responseMessage);
                            return;
                        }
                        mLiving = true;
                        mBtnLive.setText(R.string.lf_actor_stop_live);
                        // The address is set before start, so the stream goes to this broadcast's
                        // pushUrl.
                        mPush.setUrl(JSON.parseObject(response.responseData).getString("pushUrl"));
                        mSopCast.start(false);
                        // Chat opens only after the stream has started.
                        connectChat();
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        mBtnLive.setEnabled(true);
                        ToastUtil.showToast(mActivity, "开播失败，请重试");
                    }
                });
    }

    private void stopLive() {
        // Cleared first, so a room-info answer still on its way finds mLiving false and opens no
        // socket.
        mLiving = false;
        mBtnLive.setText(R.string.lf_actor_start_live);
        mSopCast.stop();
        SocketIOClient.getInstance().destroySocketIO(mImThreadId);
        // The stop is posted with no listener, so its result isn't checked.
        LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().LF_SOPCAST_STOP, null, null);
    }

    /**
     * The room's chat: the same channel the viewers of the room use, opened with its gate and token.
     */
    private void connectChat() {
        // LF_ACTOR_ROOM_INFO is a format string with the room id filled in.
        LFHttpClient.getInstance().get(mActivity, String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, mRoomId),
                null, new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // Drops answers that arrive after the broadcast has stopped or that
                        // failed.
                        if (!mLiving || !response.isSuccess()) {
                            return;
                        }
                        ActorRoomInfo info = FastJsonTools.deserialize(response.responseData, ActorRoomInfo.class);
                        // The current time in milliseconds serves as this connection's id, which
                        // stopLive later passes to destroySocketIO.
                        mImThreadId = System.currentTimeMillis();
                        SocketIOClient.getInstance().newSocketIO(new IMClientInfo(info.room.gate,
                                String.valueOf(info.room.id), info.room.token, String.valueOf(info.user.id),
                                info.room.type, mImThreadId));
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                    }
                });
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // The null checks cover an onDestroy that runs without a prior onCreate.
        if (mSopCast != null) {
            mSopCast.release();
        }
        if (mRenderManager != null) {
            mRenderManager.release();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // The flag is set before the activity's own dispatchKeyEvent runs, so the activity sees
        // the event as already handled by this controller.
        mActivity.setKeyEventHandled(true);
        return mActivity.dispatchKeyEvent(event);
    }

    /**
     * Leaving the page ends a broadcast that is still on the air.
     */
    public void finish() {
        // Only a broadcast on the air is stopped, so finishing before going live sends no stop
        // request.
        if (mLiving) {
            stopLive();
        }
    }
}
