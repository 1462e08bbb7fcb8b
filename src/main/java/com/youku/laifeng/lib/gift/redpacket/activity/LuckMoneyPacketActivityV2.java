/*
 * Shows a full-screen lucky-money packet card over a live room and keeps it in step with the
 * shared LuckeyMoneyPacketHelperV2 singleton, which pushes state and countdown updates through the
 * LuckeyPacketUiListenerV2 callbacks. onCreate reads the packet snapshot and card height that
 * start() put in the intent, registers for EventBus and as the helper's UI listener, then renders:
 * state 0 shows a delay countdown, 1 shows the rob button, and 2 and 3 show a summary text. A rob
 * click sends a GrabRedpack socket request, and the GrabRedPackResponseEvent reply goes through
 * handleRespose, which either opens the record screen and closes this one or asks the helper for a
 * toast. The close paths hand the packet back to the helper, which may show its small packet view,
 * and then drop the helper reference. Several live-room events (stream stopped, room exit, a new
 * anchor packet, a broadcast saying play has stopped) simply finish the activity.
 */
package com.youku.laifeng.lib.gift.redpacket.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.imareawidget.ImAreaEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.chatdata.BroadcastMessage;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.giftshowwidget.ILuckMoneyPacketActivityV2;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyPacketUiListenerV2;
import com.youku.laifeng.lib.gift.redpacket.model.LuckeyPacketUiInfoV2;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the helper's UI listener; mInfo holds the latest packet snapshot and is
 * replaced on every state change, so click and grab code always read the newest state.
 */
public class LuckMoneyPacketActivityV2 extends giftParticleHelperBaseActivity implements View.OnClickListener, LuckeyPacketUiListenerV2 {
    public static final String PACKET_INFO = "packetInfo";

    private ImageView mNetworkImageView;
    private TextView mNickname, mTitle, mTimeLeft, mLink, mPacketStateSummary, mDelayTimeSummary;
    private ImageView mClose, mImageviewRob;
    private RelativeLayout mPacketParent;
    private LinearLayout mStateParent;
    private LinearLayout mRootView;//整个根容器

    /**
     * Intent extra key for the card height in pixels; showPacketView falls back to 600 when the
     * extra is absent.
     */
    private static final String PACKET_PARENT_VIEW_HEIGHT = "packetParentViewHeight";
    private LuckeyPacketUiInfoV2 mInfo;
    private static final String TAG = "luckActivity";
    private int mViewPagerHeight;
    /**
     * Nulled by the close button and by DismissBigRedPacketUi so that later callbacks and finish()
     * no longer touch the helper; every use is null-checked for that reason.
     */
    private LuckeyMoneyPacketHelperV2 mManager;
    /**
     * Read once in onCreate and not refreshed later; doRobLuckeyPacket and onClickLink decide on
     * this cached value.
     */
    private boolean isLogin = false;
    private int roomType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_luck_money_packet);
        // Views must be bound before showPacketView, which writes to them, and before
        // setLandspaceConfig, which uses mRootView.
        initView();
        EventBus.getDefault().register(this);
        // getInstance may return null, so the helper is only used behind a null check from here
        // on.
        mManager = LuckeyMoneyPacketHelperV2.getInstance();
        if (mManager != null) {
            mManager.setPacketActivityIsAlive(true);
            mManager.registerLuckeyPacketUiListener(this);
        }
        // Runs after mManager is set because showPacketView starts the helper's state countdown,
        // whose callbacks land in onStateChanged and onUiChanged.
        showPacketView(getIntent());
        setLandspaceConfig();
        isLogin = isLogin();
        roomType = getIntent().getIntExtra("roomType", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarbetoService.getService(ILuckMoneyPacketActivityV2.class).onResume(this);
        if (mManager != null) {
            // Registers through the helper's second listener method on every resume, in addition
            // to the registration done once in onCreate.
            mManager.registerLuckeyPacketUiListener2(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GarbetoService.getService(ILuckMoneyPacketActivityV2.class).onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GarbetoService.getService(ILuckMoneyPacketActivityV2.class).onDestroy();
        // Checked because finish() has usually unregistered this activity already by the time
        // onDestroy runs.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 广播消息显示未在直播时关闭页面
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        String play = event.responseArgs;
        // The broadcast payload is parsed into a BroadcastMessage; a false play status means the
        // stream is no longer live, so the card closes.
        BroadcastMessage broadcast = new BroadcastMessage(play);
        if (!broadcast.getPlayStatus()) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imageview_packet_rob) {
            // A second tap within two seconds of the last accepted tap is ignored, so one packet
            // is not grabbed twice.
            if (isFastClick()) return;
            // Only state 1 shows the rob button; taps in any other state do nothing.
            if (mInfo.state == 1) {
                doRobLuckeyPacket();
            }
        } else if (id == R.id.packet_close) {
            // showLittlePacket fades out and finishes while mManager is still set, so finish() can
            // still clear the helper's alive flag and listener before the reference is dropped
            // below.
            showLittlePacket();
            if (mManager != null) {
                mManager.catRedPacketFromList();
                mManager = null;
            }
        }
    }

    /**
     * Static, so the two-second window is shared by every instance of this activity; isFastClick
     * is synchronized to guard it.
     */
    private static long lastClickTime;

    /*
     * 两秒内的重复点击视为快速点击
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Back in portrait, the card is laid out only while the helper's small packet view is
            // hidden: the landscape flags are cleared, and the card gets an 8dp top margin, bottom
            // gravity and a height of the passed height plus 35dp (for example 600 plus 35dp).
            if (mManager != null && !mManager.isLittlePacketViewShowing()) {
                // Gated on API 14, where SYSTEM_UI_FLAG_VISIBLE exists; this clears the flags
                // setLandspaceConfig set.
                if (Build.VERSION.SDK_INT >= 14) {
                    mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mPacketParent.getLayoutParams();
                param.topMargin = Utils.DpToPx(8);
                param.gravity = Gravity.BOTTOM;
                param.height = mViewPagerHeight + Utils.DpToPx(35);
                mPacketParent.setLayoutParams(param);
            }
        }
    }

    @Override
    public void finish() {
        // Every close path ends here: the helper learns the card is gone and stops calling this
        // listener before the activity goes away.
        if (mManager != null) {
            mManager.setPacketActivityIsAlive(false);
        }
        EventBus.getDefault().unregister(this);
        if (mManager != null) {
            mManager.unRegisterLuckeyPacketUiListener();
        }
        super.finish();
    }


    private void setLandspaceConfig() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int uiOption = 0;
            // On API 19 and up the navigation bar is also hidden with sticky immersive mode; on
            // API 14 to 18 only the status bar is hidden and the layout is stretched to full
            // screen.
            if (Build.VERSION.SDK_INT >= 19) {
                uiOption |= 0x00000100; // SYSTEM_UI_FLAG_LAYOUT_STABLE
                uiOption |= 0x00000200; // SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                uiOption |= 0x00000002; // SYSTEM_UI_FLAG_HIDE_NAVIGATION 隐藏虚拟导航栏
                uiOption |= 0x00000400; //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                uiOption |= 0x00000004; //SYSTEM_UI_FLAG_FULLSCREEN 隐藏状态栏
                uiOption |= 0x00001000; //SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                mRootView.setSystemUiVisibility(uiOption);
            } else if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 19) {
                uiOption |= 0x00000100; // SYSTEM_UI_FLAG_LAYOUT_STABLE
                uiOption |= 0x00000400; //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                uiOption |= 0x00000004; //SYSTEM_UI_FLAG_FULLSCREEN 隐藏状态栏
                uiOption |= 0x00001000; //SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                mRootView.setSystemUiVisibility(uiOption);
            }
        }
    }

    private void initView() {
        mPacketParent = (RelativeLayout) findViewById(R.id.packet_parent);
        mDelayTimeSummary = (TextView) findViewById(R.id.packet_delay_time_summary);
        mTitle = (TextView) findViewById(R.id.packet_title);
        mStateParent = (LinearLayout) findViewById(R.id.packet_state_parent);
        mTimeLeft = (TextView) findViewById(R.id.packet_summary);
        mLink = (TextView) findViewById(R.id.packet_link_summary);
        mClose = (ImageView) findViewById(R.id.packet_close);
        mRootView = (LinearLayout) findViewById(R.id.lucky_packet_root_view);
        mPacketStateSummary = (TextView) findViewById(R.id.packet_states_summary);
        mImageviewRob = (ImageView) findViewById(R.id.imageview_packet_rob);
        mNickname = (TextView) findViewById(R.id.nickname);
        mNetworkImageView = (ImageView) findViewById(R.id.face);
        mClose.setOnClickListener(this);
        mImageviewRob.setOnClickListener(this);
    }

    private void showLittlePacket() {
        resumeOrHidePacketView(false);
        finish();
    }

    /**
     * mInfo must be non-null after this block, because its fields (title, aut, nickname, faceurl)
     * are read directly below.
     */
    private void showPacketView(final Intent intent) {
        if (intent != null) {
            mInfo = intent.getParcelableExtra(PACKET_INFO);
            mViewPagerHeight = intent.getIntExtra(PACKET_PARENT_VIEW_HEIGHT, 600);
        }

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mPacketParent.getLayoutParams();
        param.height = mViewPagerHeight;
        // Fades the card in over 200 ms and then sets visibilities for the initial state.
        resumeOrHidePacketView(true);
        changeUiWhenStateIsLeftCountDown(mInfo);
        mLink.setTextColor(getResources().getColor(R.color.lf_color_fff75c));//红包标题改色
        mLink.setText(mInfo.mTitleText);
        MyLog.d("forzajuve", "showPacketView mInfo.aut = " + mInfo.aut);
        // An aut value of 0 adds a 12dp by 12dp icon to the right of the nickname, with 4dp
        // padding.
        if (mInfo.aut == 0) {
            mNickname.setCompoundDrawablePadding(Utils.DpToPx(4));
            Drawable nav_up = getResources().getDrawable(R.drawable.lf_bo_icon);
            nav_up.setBounds(0, 0, Utils.DpToPx(12), Utils.DpToPx(12));
            mNickname.setCompoundDrawables(null, null, nav_up, null); //设置右边
        }
        if (mManager != null) {
            mManager.startStateCountdown();
        }
        mNickname.setText(mInfo.nickname);
        // A face URL that already starts with "http" is used as it is; any other value, such as
        // "a/b.jpg", is treated as a path and prefixed with the fixed image host.
        if (mInfo.faceurl.startsWith("http")) {
            ImageLoader.getInstance().displayImage(mInfo.faceurl, mNetworkImageView, LFImageLoaderTools.getInstance().getRoundOption());
        } else {
            ImageLoader.getInstance().displayImage("http://img.cdn.example/" + mInfo.faceurl, mNetworkImageView, LFImageLoaderTools.getInstance().getRoundOption());
        }
    }

    /**
     * Launch helper that packs the packet snapshot, room type and card height into the intent; the
     * extras class loader is set so the parcelable packet info can be read back in showPacketView.
     */
    public static void start(Context context, LuckeyPacketUiInfoV2 packetInfo, int packetParentViewHeight, int roomType) {
        Intent intent = new Intent(context, LuckMoneyPacketActivityV2.class);
        intent.putExtra(PACKET_INFO, packetInfo);
        intent.putExtra("roomType", roomType);
        intent.putExtra(PACKET_PARENT_VIEW_HEIGHT, packetParentViewHeight);
        intent.setExtrasClassLoader(LuckMoneyPacketActivityV2.class.getClassLoader());
        context.startActivity(intent);
    }

    public void onEventMainThread(ViewerLiveEvents.StopSopCastEvent event) {
        MyLog.d(TAG, "主播停播");
        finish();
    }

    /**
     * true fades the card in over 200 ms; false fades it out, hands the packet back to the helper
     * and finishes at once, without waiting for the animation.
     */
    public void resumeOrHidePacketView(boolean resume) {
        AnimationController controller = new AnimationController();
        if (resume) {
            controller.fadeIn(mPacketParent, 200, 0);
        } else {
            controller.fadeOut(mPacketParent, 200, 0);
            if (mManager != null) {
                // The small packet view is skipped only when the state summary currently shows the
                // expired text, which is a comparison of displayed text with the string resource.
                if (!getString(R.string.lf_packet_expired_text).equals(mPacketStateSummary.getText().toString())) {
                    mManager.showLittleLuckeyPacketView();
                }
                mManager.catRedPacketFromList();
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the card can only be left through the close button or one of the
        // events that finish it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStateChanged(int state, LuckeyPacketUiInfoV2 uiInfo) {
        MyLog.d(TAG, "onStateChanged uiInfo = " + uiInfo + ",state = " + state);
        changeUiWhenStateIsLeftCountDown(uiInfo);
        if (state == 1) {
            mTimeLeft.setText(uiInfo.mSecondSummaryText);
        }
    }

    @Override
    public void onUiChanged(LuckeyPacketUiInfoV2 uiInfo) {
        MyLog.d(TAG, "mTimeLeft visable = " + mTimeLeft.getVisibility() + ",mStateParent = " + mStateParent.getVisibility());
        MyLog.d(TAG, "onUiChanged uiInfo = " + uiInfo);
        if (uiInfo.state == 0) {
            mDelayTimeSummary.setText(uiInfo.mRobPacketCountdownText);
        } else if (uiInfo.state == 1) {
            mTimeLeft.setText(uiInfo.mSecondSummaryText);
        }
    }

    /**
     * Replaces mInfo with the given snapshot and switches view visibility by state; states 2 and 3
     * are handled the same way, and any other state leaves the views as they were.
     */
    private void changeUiWhenStateIsLeftCountDown(LuckeyPacketUiInfoV2 uiInfo) {
        mInfo = uiInfo;
        if (mInfo.state == 0) {
            MyLog.d(TAG, "touch ~~~~~~~~~~~~~~~~!!!!");
            mDelayTimeSummary.setVisibility(View.VISIBLE);
            mStateParent.setVisibility(View.GONE);
            mImageviewRob.setVisibility(View.GONE);
        } else if (mInfo.state == 1) {
            // Entering state 1 makes the card parent clickable and shows the state row and rob
            // button, while the summary text stays hidden until a later state.
            mPacketParent.setClickable(true);
            mDelayTimeSummary.setVisibility(View.GONE);
            mStateParent.setVisibility(View.VISIBLE);
            mImageviewRob.setVisibility(View.VISIBLE);
            mPacketStateSummary.setVisibility(View.GONE);
        } else if (mInfo.state == 2) {
            mDelayTimeSummary.setVisibility(View.GONE);
            mPacketStateSummary.setVisibility(View.VISIBLE);
            mStateParent.setVisibility(View.VISIBLE);
            mImageviewRob.setVisibility(View.GONE);
            mPacketStateSummary.setText(uiInfo.mStateSummaryText);
            mTimeLeft.setVisibility(View.GONE);
        } else if (mInfo.state == 3) {
            mDelayTimeSummary.setVisibility(View.GONE);
            mPacketStateSummary.setVisibility(View.VISIBLE);
            mStateParent.setVisibility(View.VISIBLE);
            mImageviewRob.setVisibility(View.GONE);
            mPacketStateSummary.setText(uiInfo.mStateSummaryText);
            mTimeLeft.setVisibility(View.GONE);
        }
    }

    /**
     * type is 0 for a grab reply and 1 for a grabbed-user-list reply. cd defaults to -2 when
     * missing, and a missing body makes body_obj null; the resulting exception is caught by the
     * callers' catch of Exception.
     */
    private void handleRespose(String responseArgs, int type) {
        try {
            JSONObject jsonObject = new JSONObject(responseArgs);
            JSONObject body_obj = jsonObject.optJSONObject("body");
            int cd = body_obj.optInt("cd", -2);
            body_obj.optInt("s");
            // Only a grab reply whose s is 2 stores its sn through the helper's setLastSn.
            if (type == 0 && body_obj.optInt("s", 0) == 2)
                LuckeyMoneyPacketHelperV2.setLastSn(this, body_obj.optString("sn"));
            MyLog.d(TAG, "handleRespose cd = " + cd);
            // cd 0 or -1 leads to the record screen; any other code, including the default -2, is
            // turned into a toast by the helper.
            if (cd == 0 || cd == -1) {
                //横屏时先切回竖屏，再展示详情
                if (getResources().getConfiguration().orientation == 2) {
                    EventBus.getDefault().post(new LiveRoomEvents.SetLiveRoomActivityToPortraitEvent());
                }
                RedPacketRecordActivityV2.launch(this, mViewPagerHeight, jsonObject == null ? "" : jsonObject.toString(), String.valueOf(mInfo.mId), type, roomType);
                // Closes the card through the fade-out path, which may show the small packet and
                // removes this packet from the helper's list before finishing.
                showLittlePacket();
                if (cd == 0 && type == 0) {//抢到之后更新金币
                    EventBus.getDefault().post(new LiveRoomEvents.UpdateCoinEvent());
                }
                finish();
            } else {
                if (mManager != null) {
                    mManager.showRobRedPacketNoticeToast(cd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到红包分享消息后直接抢红包
     */
    public void onEventMainThread(ImDownEvents.RedPacketShare event) {
        // The share message grabs at once, without the login check or the fast-click window that
        // the rob button goes through.
        String args = event.args;
        MyLog.i("红包调试", LuckMoneyPacketActivityV2.class.getSimpleName() + args);
        send2Grab();
    }


    public void onEventMainThread(LiveRoomEvents.NewAnchorRedPacketComing event) {
        MyLog.d(TAG, "TOUCH NewAnchorRedPacketComing event");
        finish();
    }


    /**
     * 点击开抢红包，未登录时提示先登录。
     */
    private void doRobLuckeyPacket() {
        // The click analytics event is logged before the login check, so it counts taps from
        // logged-out users too.
        GarbetoService.getService(ILuckMoneyPacketActivityV2.class).onEvent_COMMUNITY_CLICK_OPENRP(this);
        MyLog.d(TAG, "开枪红包id = " + mInfo.mId);
        if (!isLogin) {//未登录
            //横屏时需要切换为竖屏，让她去登录
            if (getResources().getConfiguration().orientation == 2) {
                EventBus.getDefault().post(new LiveRoomEvents.SetLiveRoomActivityToPortraitEvent());
            }
            ToastUtil.showToast(getApplicationContext(), "请先登录，再抢红包！");
        } else {
            send2Grab();
        }
    }

    /**
     * Shows a cancelable waiting dialog that GrabRedPackResponseEvent closes; the request carries
     * the socket id fetched for the GrabRedpack name as _sid and the packet id as r.
     */
    private void send2Grab() {
        try {
            WaitingProgressDialog.show(this, "正在抢红包...", true, true);
            String name = "GrabRedpack";
            String _sid_grab_red_packet_save = SocketIOClient.getInstance().getSid(name);
            JSONObject args_obj = new JSONObject();
            args_obj.put("_sid", _sid_grab_red_packet_save);
            args_obj.put("r", mInfo.mId);//红包id
            System.out.println("----------------args_obj------->>" + args_obj.toString());
            SocketIOClient.getInstance().sendUp(_sid_grab_red_packet_save, name, args_obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户类型为 2 时视为已登录
    private boolean isLogin() {
        LoginDBInfo.UserInfo info = LoginDBInfo.getInstance(getApplicationContext()).isAnyLoginInfo();
        // Only user type 2 counts as logged in; no stored login info also counts as logged out.
        return (info != null && info.mUserType == 2) ? true : false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLog.d("luckdebug", "touch LuckMoneyPacketActivity onNewIntent");
    }

    /**
     * Marks the next reply as a direct jump to the detail screen and asks the helper for the
     * grabbed-user list; the reply arrives as GrabRedPackUserListResponseEvent and is handled with
     * type 1.
     */
    public void onClickLink() {
        GarbetoService.getService(ILuckMoneyPacketActivityV2.class).onEvent_COMMUNITY_CLICK_DETAILRP(this);
        if (!isLogin) {
            ToastUtil.showToast(getApplicationContext(), "请先登录");
        } else {
            if (mManager != null) {
                mManager.setDirectIntentDetail(true);
                mManager.requestGrabedRedpackUserList(mInfo.mId);
            }
        }
    }

    //查看抢到红包列表事件
    public void onEventMainThread(ImUpDownEvents.GrabRedPackUserListResponseEvent event) {
        // A timeout only shows a toast and leaves the card open; any other reply goes to
        // handleRespose as a list reply.
        if (event.isTimeOut) {
            ToastUtil.showToast(getApplicationContext(), "请求超时");
        } else {
            try {
                String responseArgs = event.responseArgs;
                handleRespose(responseArgs, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //退出直播间时关闭页面
    public void onEventMainThread(LiveRoomEvents.LiveRoomExitEvent exitEvent) {
        finish();
    }


    /**
     * 请求红包.
     */
    public void onEventMainThread(ImAreaEvents.RequestRedPacketEvent event) {
        MyLog.i(TAG, "ImAreaEvents.RequestRedPacketEvent");
        // Goes through the singleton, not mManager, so packet requests still reach the helper
        // after mManager has been nulled.
        if (LuckeyMoneyPacketHelperV2.getInstance() != null) {
            LuckeyMoneyPacketHelperV2.getInstance().requestRedPacket(event.id);
        }
    }

    //抢红包结果返回。
    public void onEventMainThread(ImUpDownEvents.GrabRedPackResponseEvent event) {
        MyLog.d(TAG, "抢红包结果来了");
        // The waiting dialog from send2Grab is closed before anything else, for both timeouts and
        // real replies.
        WaitingProgressDialog.close();
        if (event.isTimeOut) {
            ToastUtil.showToast(getApplicationContext(), "数据超时了");
        } else {
            try {
                String responseArgs = event.responseArgs;
                if (mManager != null) {
                    // Sets the direct-detail flag before the reply is handled, as onClickLink does
                    // before its request.
                    mManager.setDirectIntentDetail(true);
                }
                handleRespose(responseArgs, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void doShare(final int roomId) {
        // Room ids of 0 or below are ignored; otherwise room info is fetched and shared once it
        // arrives.
        if (roomId > 0) {
            requestRoomInfo(roomId);
        }
    }

    private ActorRoomInfo mRoomInfo;

    /**
     * 获取主播个人房间信息
     */
    private void requestRoomInfo(final int roomId) {
        // The room id fills the format placeholder of the room-info endpoint.
        final String url = String.format(RestAPI.getInstance().LF_PEOPLE_ROOM_INFO,
                roomId);

        LFHttpClient.getInstance().get(this, url,
                null, new LFHttpClient.RequestListener<ActorRoomInfo>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<ActorRoomInfo> response) {
                        // Only a successful response is cached in mRoomInfo and shared; failures
                        // do nothing.
                        if(response.isSuccess()){
                            mRoomInfo = response.response;
                            redPacketShare(mRoomInfo);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<ActorRoomInfo> error) {

                    }
                });
    }

    /**
     * Builds the share payload from the anchor's nickname and face and the room id, then passes it
     * with type 5 to the IShare service.
     */
    private void redPacketShare(ActorRoomInfo mRoomInfo) {
        LFShare data = new LFShare();
        data.title = mRoomInfo.anchor.nickName + "正在直播";
        data.coverUrl = mRoomInfo.anchor.faceUrl;//封面url
        data.jumpUrl = "http://www.live-site.example/room/" + mRoomInfo.room.id;//分享链接
        data.extra.putString("nickName", mRoomInfo.anchor.nickName);
        data.extra.putString("roomId", "" + mRoomInfo.room.id);
        GarbetoService.getService(IShare.class).share(this, 5, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the ILuckMoneyPacketActivityV2 service after the
        // default handling.
        GarbetoService.getService(ILuckMoneyPacketActivityV2.class).onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 直播间抢红包消失
     */
    public void onEventMainThread(LuckeyMoneyPacketHelperV2.DismissBigRedPacketUi event) {
        // Closes the card the same way the close button does, including dropping the helper
        // reference afterwards.
        MyLog.d(TAG, "touch DismissBigRedPacketUi event");
        showLittlePacket();
        if (mManager != null) {
            mManager.catRedPacketFromList();
            mManager = null;
        }
    }
}
