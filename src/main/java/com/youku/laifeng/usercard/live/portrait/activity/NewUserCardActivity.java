/*
 * An Activity showing a live-room user's card. It also holds two static helpers the landscape
 * dialogs reuse: showInfo, which fills the shared lf_user_card layout from a UserCardInfo, and
 * follow, which posts a follow or unfollow and spreads the change. onCreate reads room id, target
 * user id and report text from the intent, hides follow and chat on the user's own card and
 * requests LF_USER_ROOM_INFO. Until that succeeds mInfo is null: follow and chat wait for it,
 * report and home don't.
 */
package com.youku.laifeng.usercard.live.portrait.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardActivity;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardFragment;
import com.youku.lfvideo.app.modules.usercard.data.UserCardInfo;
import com.youku.lfvideo.core.R;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The card of a user tapped in a live room: who the user is, and follow, private chat, report
 * and the user's page.
 */
public class NewUserCardActivity extends Activity implements View.OnClickListener {

    private long mRoomId;
    private long mTargetUserId;
    private String mReportContent;
    private UserCardInfo mInfo;
    private TextView mFollowView;

    public static void launchFromRoomIn(Context context, long roomId, long anchorId, int roomType,
                                        long targetUserId, String reportContent) {
        // The extra keys must match those onCreate reads; anchorId and roomType are put in but
        // onCreate does not read them.
        Intent intent = new Intent(context, NewUserCardActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("roomType", roomType);
        intent.putExtra("targetUserId", targetUserId);
        intent.putExtra("reportContent", reportContent);
        context.startActivity(intent);
    }

    public static void launchFromRoomIn(Context context, String roomId, String anchorId, int roomType,
                                        String targetUserId, String reportContent) {
        // The String overload parses each id, so a non-numeric id throws NumberFormatException
        // before any activity is started.
        launchFromRoomIn(context, Long.parseLong(roomId), Long.parseLong(anchorId), roomType,
                Long.parseLong(targetUserId), reportContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_user_card);
        // A missing extra reads as 0.
        mRoomId = getIntent().getLongExtra("roomId", 0);
        mTargetUserId = getIntent().getLongExtra("targetUserId", 0);
        mReportContent = getIntent().getStringExtra("reportContent");
        mFollowView = (TextView) findViewById(R.id.card_follow);
        for (int id : new int[]{R.id.card_follow, R.id.card_chat, R.id.card_report, R.id.card_home, R.id.card_close}) {
            findViewById(id).setOnClickListener(this);
        }
        // Nobody chats with or follows himself.
        boolean self = String.valueOf(mTargetUserId).equals(UserInfo.getInstance().getUserID());
        mFollowView.setVisibility(self ? View.GONE : View.VISIBLE);
        findViewById(R.id.card_chat).setVisibility(self ? View.GONE : View.VISIBLE);
        // Reports entering the card page to the tracking service.
        GarbetoService.getService(INewUserCardFragment.class).room_user_card_enter_page(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", String.valueOf(mRoomId));
        params.put("targetUserId", String.valueOf(mTargetUserId));
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_USER_ROOM_INFO, params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            mInfo = FastJsonTools.deserialize(response.responseData, UserCardInfo.class);
                            // The decor view is the root under which showInfo's findViewById
                            // reaches the views set by setContentView.
                            showInfo(getWindow().getDecorView(), mInfo);
                            // attentioned == 1 means followed; the label names the action a tap
                            // would take.
                            mFollowView.setText(mInfo.attentioned == 1 ? R.string.lf_user_card_unfollow : R.string.lf_user_card_follow);
                        } else {
                            // On a server failure its message is shown and mInfo stays null.
                            ToastUtil.showToast(NewUserCardActivity.this, response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        // A network failure shows a generic message; mInfo stays null, so follow
                        // and chat stay inert.
                        ToastUtil.showToast(NewUserCardActivity.this, getString(R.string.lf_user_card_fail));
                    }
                });
    }

    /** Fills the card views that the card layout shares with the room card dialogs. */
    public static void showInfo(View card, UserCardInfo info) {
        // Takes any root view holding the card layout, and gets its Context from that view, so the
        // activity and the dialogs can all use it.
        ImageLoader.getInstance().displayImage(info.faceUrl, (ImageView) card.findViewById(R.id.card_face),
                LFImageLoaderTools.getInstance().getRoundOption());
        ((TextView) card.findViewById(R.id.card_name)).setText(info.nickName);
        ((TextView) card.findViewById(R.id.card_info)).setText(card.getContext().getString(R.string.lf_user_card_info,
                info.userLevel, info.attentionedNum, info.starNum));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the INewUserCardActivity service, as onPause does below.
        GarbetoService.getService(INewUserCardActivity.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GarbetoService.getService(INewUserCardActivity.class).onPause(this);
    }

    @Override
    public void onClick(View v) {
        INewUserCardFragment service = GarbetoService.getService(INewUserCardFragment.class);
        int id = v.getId();
        if (id == R.id.card_follow) {
            // Follow needs the current follow state from mInfo, so a tap before the response has
            // arrived does nothing.
            if (mInfo != null) {
                service.room_user_card_page_att_click(this);
                // Follows the intent's target id, asking for the opposite of mInfo.attentioned;
                // the listener updates state and label only after the server has accepted.
                follow(this, mTargetUserId, mRoomId, mInfo.attentioned != 1, new FollowListener() {
                    @Override
                    public void onFollowChanged(boolean following) {
                        mInfo.attentioned = following ? 1 : 0;
                        mFollowView.setText(following ? R.string.lf_user_card_unfollow : R.string.lf_user_card_follow);
                    }
                });
            }
        } else if (id == R.id.card_chat) {
            if (mInfo != null) {
                service.room_card_click_private_chat(this);
                // The conversation screen takes the user id as an int, so it is narrowed here;
                // nickname, face and the follow state come from mInfo.
                service.launchConversationActivity(this, (int) mTargetUserId, mInfo.nickName, mInfo.faceUrl, mInfo.attentioned);
            }
        } else if (id == R.id.card_report) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("type", "1");
            // Report works before the info arrives, falling back to empty text for a missing name
            // or report content.
            args.put("name", mInfo == null ? "" : mInfo.nickName);
            args.put("isroom", "false");
            args.put("content", mReportContent == null ? "" : mReportContent);
            // The report page is reached through an in-app protocol event posted on the default
            // EventBus, for whichever subscriber handles it.
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://report", args));
        } else if (id == R.id.card_home) {
            service.jumpActivityByProtocol(this, String.valueOf(mTargetUserId));
            // The card closes once the user's page has been opened.
            finish();
        } else if (id == R.id.card_close) {
            finish();
        }
    }

    public interface FollowListener {
        void onFollowChanged(boolean following);
    }

    /**
     * Follows (or stops following) a user from a room card. The room and the private chat hear
     * about it, and the listener gets the new state.
     */
    public static void follow(final Activity activity, final long targetUserId, long roomId, final boolean follow,
                              final FollowListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(targetUserId));
        // The room id goes along only when following; an unfollow sends the user id alone.
        if (follow) {
            params.put("rid", String.valueOf(roomId));
        }
        // The endpoint depends on follow: add-attention when true, cancel-attention when false.
        LFHttpClient.getInstance().post(activity,
                follow ? RestAPI.getInstance().LF_ADD_ATTENTION_POST : RestAPI.getInstance().LF_CANCEL_ATTENTION_POST,
                params, new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // On a server failure its message is shown and the listener is not called,
                        // so callers keep their state and label as they were.
                        if (!response.isSuccess()) {
                            ToastUtil.showToast(activity, response.responseMessage);
                            return;
                        }
                        INewUserCardFragment service = GarbetoService.getService(INewUserCardFragment.class);
                        if (follow) {
                            service.adhocTracker_alllive_follow(activity);
                            // On follow: a tracking call, the IM relation marked as following, and
                            // an AttentionUserEvent; on unfollow the relation is marked as
                            // stranger and an UnAttentionUserEvent is posted.
                            service.rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_ATTENTION(String.valueOf(targetUserId));
                            EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(targetUserId));
                        } else {
                            service.rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_STRANGE(String.valueOf(targetUserId));
                            EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(targetUserId));
                        }
                        // In both cases the private chat list entry for that user is refreshed
                        // before the listener hears the new state.
                        service.rongCloudAPI_refreshPrivateChatList(String.valueOf(targetUserId));
                        // Called only on success; the listener must not be null.
                        listener.onFollowChanged(follow);
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        // A network failure shows a generic message and leaves the listener
                        // uncalled.
                        ToastUtil.showToast(activity, activity.getString(R.string.lf_user_card_fail));
                    }
                });
    }
}
