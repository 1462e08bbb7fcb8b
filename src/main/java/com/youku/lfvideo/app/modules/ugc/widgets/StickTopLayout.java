/*
 * Builds a top bar from a fixed layout and wires three click targets: the close button, the whole
 * bar and the follow area. The first two go to the host through OperateListener, and the follow
 * area is handled here. setData must run before the follow area is tapped, because followActor
 * reads the RoomInfo that setData stores. Following or unfollowing sends a request keyed by the
 * anchor id. On success the icon flips with a two-stage rotation and two events are posted. While
 * the bar is attached, its own handler for one of those events also sets the icon.
 */
package com.youku.lfvideo.app.modules.ugc.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.ugc.util.AttentionDialogAndGetNewRoleRightUtil;
import com.youku.lfvideo.app.components.utils.LoginRegisterUtils;
import com.youku.lfvideo.app.widgets.CommonDialog;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

/**
 * Top bar that shows the anchor's dynamic title, a close button and a follow toggle. It is
 * registered on EventBus while attached to a window, so the follow icon tracks events
 * posted from anywhere in that span.
 */
public class StickTopLayout extends RelativeLayout {

    /**
     * Assigned only in setData; followActor dereferences it, so tapping the follow area before
     * setData has run throws a NullPointerException.
     */
    private RoomInfo mRoomInfo;
    TextView mRoomDynamicTitle;
    ImageView mRoomDynamicFollow;
    LinearLayout mFollowLayout;

    public StickTopLayout(Context context) {
        this(context, null);
    }

    public StickTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickTopLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, inflate returns this layout itself, so the later
        // findViewById calls on this and on view search the same children.
        View view =LayoutInflater.from(context).inflate(R.layout.lf_live_dynamic_top_stick_layout, this, true);
        mRoomDynamicTitle = (TextView) view.findViewById(R.id.room_dynamic_title);
        mRoomDynamicFollow =(ImageView) view.findViewById(R.id.room_dynamic_follow);
        mFollowLayout = (LinearLayout) view.findViewById(R.id.id_follow_layout);
        findViewById(R.id.room_dynamic_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StickTopLayout.this.close();
            }
        });
        // A tap anywhere on the bar forwards to the host, just as rootLayoutClick does; nothing
        // happens if no listener is set.
        findViewById(R.id.id_top_stick_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener){
                    listener.totalLayoutClick();
                }
            }
        });

        // The same view is held in mFollowLayout, so hiding that field in setData also removes
        // this click target.
        findViewById(R.id.id_follow_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StickTopLayout.this.followActor();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow; the two onEventMainThread methods below
        // are what this registration subscribes.
        EventBus.getDefault().register(this);
    }

    /**
     * Formats the anchor nickname into the title string. When the viewer's id equals the anchor's
     * id, the follow area is hidden, since a user cannot follow themself. Otherwise the icon shows
     * the following or follow image according to user.attention.
     */
    public void setData(RoomInfo roomInfo){
        this.mRoomInfo = roomInfo;
        mRoomDynamicTitle.setText(String.format(getContext().getString(R.string.anchor_dynamic),roomInfo.anchor.nickName));
        if(roomInfo.anchor.id == roomInfo.user.id){
            mFollowLayout.setVisibility(GONE);
        }else {
            mFollowLayout.setVisibility(VISIBLE);
            if(roomInfo.user.attention){
                mRoomDynamicFollow.setImageResource(R.drawable.lf_ic_room_dynamic_following);
            }else{
                mRoomDynamicFollow.setImageResource(R.drawable.lf_ic_room_dynamic_follow);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void close(){
        if (null != listener){
            listener.closeClick();
        }
    }

    public void rootLayoutClick(){
        if (null != listener){
            listener.totalLayoutClick();
        }
    }

    /**
     * Checks run in a fixed order: first network, then login, then the current follow state. A
     * logged-out user is sent to login and nothing else happens. An unfollowed anchor is followed
     * at once, while unfollowing first asks for confirmation in a dialog.
     */
    public void followActor(){
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            // Shows a network-failure message and stops before any login check or request.
            ErrorContants.showerror(getContext(), "网络连接失败，请稍后重试");
            return;
        }
        if (LoginRegisterUtils.isLogin()) {
            // Read once at tap time; the branch taken depends only on the value setData last
            // stored.
            final boolean isFollow = mRoomInfo.user.attention;// 是否关注
            if (!isFollow) {
                // 调用接口获取该房间用户的身份
                final AttentionDialogAndGetNewRoleRightUtil roleUtil = new AttentionDialogAndGetNewRoleRightUtil(getContext(), String.valueOf(mRoomInfo.anchor.id), new AttentionDialogAndGetNewRoleRightUtil.Listener() {

                    @Override
                    public void getRoleRightSuccessed(int role, int shutDownSpeak) {
                        // On success, the flip animation starts first, then the dynamic-follow
                        // event and the room event carrying true are posted.
                        playAttentionAnimation();
                        EventBus.getDefault().post(new DynamicEvents.AttentionEvent());
                        EventBus.getDefault().post(new LiveRoomEvents.UserAttentionEvent(true));
                    }

                    @Override
                    public void failed() {
                        // request failed!
                    }

                });
                // 点击关注
                roleUtil.requestAtt();
            } else {
                // 点击取消关注
                final CommonDialog mCommonDialog = new CommonDialog.Builder(
                        getContext()).title(R.string.dialog_title_cancel_attentation).message(R.string.dialog_message_cancel_attentation)
                        .rightBtnText(R.string.dialog_right_btn_text).leftBtnText(R.string.dialog_left_btn_text)
                        .addListener(new CommonDialog.OnCustomDialogClickListener() {

                            @Override
                            public void rightEvent(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void leftEvent(AlertDialog dialog) {

                                // 调用接口获取该房间用户的身份
                                final AttentionDialogAndGetNewRoleRightUtil roleUtil = new AttentionDialogAndGetNewRoleRightUtil(getContext(), String.valueOf(mRoomInfo.anchor.id), new AttentionDialogAndGetNewRoleRightUtil.Listener() {

                                    @Override
                                    public void getRoleRightSuccessed(int role, int shutDownSpeak) {
                                        playUnAttentionAnimation();
                                        EventBus.getDefault().post(new DynamicEvents.CancelAttentionEvent());
                                        EventBus.getDefault().post(new LiveRoomEvents.UserAttentionEvent(false));
                                    }
                                    @Override
                                    public void failed() {
                                        // request failed!
                                    }

                                });
                                roleUtil.requestCancelAtt();
                                dialog.dismiss();

                            }
                        }).build();
                mCommonDialog.show();
            }

        } else {
            // The not-logged-in path only starts login; the user must tap follow again afterwards.
            LoginRegisterUtils.login();
        }
    }

    /**
     * A card flip in two halves: rotating 0 to 90 degrees turns the icon edge-on, the image is
     * swapped out of sight, then rotating -90 to 0 brings it back face-on. That makes 600 ms in
     * all.
     */
    public void playAttentionAnimation(){
        mRoomDynamicFollow.clearAnimation();
        ObjectAnimator followToUnFollow1 = ObjectAnimator.ofFloat(mRoomDynamicFollow, "rotationX",
                0, 90);
        followToUnFollow1.setInterpolator(new AccelerateDecelerateInterpolator());
        followToUnFollow1.setDuration(300);
        followToUnFollow1.start();
        // Attached after start(), which still works because the end callback comes frames later,
        // when the 300 ms run finishes.
        followToUnFollow1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mRoomDynamicFollow.clearAnimation();
                mRoomDynamicFollow.setImageResource(R.drawable.lf_ic_room_dynamic_following);
                ObjectAnimator followToUnFollow2 = ObjectAnimator.ofFloat(mRoomDynamicFollow, "rotationX",
                        -90, 0);
                followToUnFollow2.setInterpolator(new AccelerateInterpolator());
                followToUnFollow2.setDuration(300);
                followToUnFollow2.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Mirror of playAttentionAnimation, but the swap lands on the not-following image.
     */
    public void playUnAttentionAnimation(){
        mRoomDynamicFollow.clearAnimation();
        ObjectAnimator followToUnFollow1 = ObjectAnimator.ofFloat(mRoomDynamicFollow, "rotationX",
                0, 90);
        followToUnFollow1.setInterpolator(new AccelerateDecelerateInterpolator());
        followToUnFollow1.setDuration(300);
        followToUnFollow1.start();
        followToUnFollow1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mRoomDynamicFollow.clearAnimation();
                mRoomDynamicFollow.setImageResource(R.drawable.lf_ic_room_dynamic_follow);
                ObjectAnimator followToUnFollow2 = ObjectAnimator.ofFloat(mRoomDynamicFollow, "rotationX",
                        -90, 0);
                followToUnFollow2.setInterpolator(new AccelerateInterpolator());
                followToUnFollow2.setDuration(300);
                followToUnFollow2.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * EventBus calls this on the main thread while the view is attached, so any sender's follow
     * event sets the icon here.
     */
    public void onEventMainThread(DynamicEvents.AttentionEvent event){
        if(mRoomDynamicFollow != null){
            mRoomDynamicFollow.setImageResource(R.drawable.lf_ic_room_dynamic_following);
        }
    }

    /**
     * Counterpart for unfollow events; it sets the not-following image without animation.
     */
    public void onEventMainThread(DynamicEvents.CancelAttentionEvent event){
        if(mRoomDynamicFollow != null){
            mRoomDynamicFollow.setImageResource(R.drawable.lf_ic_room_dynamic_follow);
        }
    }

    public void setOperateListener(OperateListener listener){
        this.listener = listener;
    }

    private OperateListener listener;
    /**
     * Implemented by the host; closeClick comes from the close button and totalLayoutClick from a
     * tap on the bar.
     */
    public interface OperateListener {
        void closeClick();
        void totalLayoutClick();
    }

}
