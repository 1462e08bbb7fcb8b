/*
 * Builds the room header bar from a layout and routes its taps. The avatar posts a user-card
 * event, the viewer count opens the consume pop page through the IWatcherView service, the follow
 * button starts a follow, and the more button goes to a ClickCallback. setRoomInfo fills the
 * fields and views and marks the bar ready, and until then every tap is dropped, as it is while
 * interception is on. While attached to a window, the bar listens on EventBus for follow and
 * unfollow events about the current anchor to keep its follow button in step.
 */
package com.youku.laifeng.lib.roomwidgets.showlive.watcher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IWatcherView;
import com.youku.laifeng.lib.roomwidgets.R;
import com.youku.laifeng.lib.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.lib.roomwidgets.common.model.GuardGodModel;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The room's top bar: the anchor (a tap opens the card), the follow button, the number of
 * viewers (a tap opens the rank pages) and the "more" button. Its public fields hold the numbers
 * last shown, which the room keeps over older server values.
 */
public class WatcherView extends FrameLayout implements View.OnClickListener {

    public interface ClickCallback {
        void onMoreClick(View view);
    }

    /**
     * True only between setRoomInfo and clearWatcher; onClick ignores every tap while it is false.
     */
    public boolean mIsInfoSeted;
    public boolean mIsAttention;
    public long mStarNum;
    public long mUVTotal;
    public long mPopularityNum;
    public long mOnlineNumber;
    public long mHotNumber;

    private ClickCallback mClickCallback;
    /**
     * When true, onClick ignores all taps, the more button included.
     */
    private boolean mIntercept;
    private long mRoomId;
    private int mRoomType;
    private long mAnchorId;
    private ImageView mAvatar;
    private TextView mNickName;
    private TextView mNumbers;
    private View mFollow;

    public WatcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lf_layout_room_watcher, this);
        mAvatar = (ImageView) findViewById(R.id.watcherAvatar);
        mNickName = (TextView) findViewById(R.id.watcherNickName);
        mNumbers = (TextView) findViewById(R.id.watcherNumbers);
        mFollow = findViewById(R.id.watcherFollow);
        mAvatar.setOnClickListener(this);
        mNumbers.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        findViewById(R.id.watcherMore).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // greenrobot EventBus throws if a subscriber registers twice, so this check guards
        // repeated attaches.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setClickCallback(ClickCallback callback) {
        mClickCallback = callback;
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    /**
     * The room and guard list that the pop-ups of this bar show.
     */
    public void attachDataForLayoutPop(ActorRoomInfo roomInfo, List<GuardGodModel> guardList) {
        // Only the room id, room type and anchor id are taken here; the counters, views and
        // mIsInfoSeted stay as they are.
        mRoomId = roomInfo.room.id;
        mRoomType = roomInfo.room.type;
        mAnchorId = roomInfo.anchor.id;
    }

    public void setRoomInfo(long userId, String nickName, boolean attention, String faceUrl, long roomId, int roomType,
                            long anchorId, int star, long uvTotal, long popularityNum, int onlineNum, int hot,
                            long screenId, boolean shoppingCartSwitch) {
        mRoomId = roomId;
        mRoomType = roomType;
        mAnchorId = anchorId;
        mIsAttention = attention;
        mStarNum = star;
        mUVTotal = uvTotal;
        mPopularityNum = popularityNum;
        mOnlineNumber = onlineNum;
        mHotNumber = hot;
        mIsInfoSeted = true;
        ImageLoader.getInstance().displayImage(faceUrl, mAvatar);
        mNickName.setText(nickName);
        // The follow button is hidden when the viewer already follows the anchor or is the anchor.
        // For example, userId 7 with anchorId 7 hides it even when attention is false.
        mFollow.setVisibility(attention || userId == anchorId ? GONE : VISIBLE);
        showNumbers();
    }

    /**
     * Forgets the room, before another one is loaded.
     */
    public void clearWatcher() {
        mIsInfoSeted = false;
        mNickName.setText("");
        mNumbers.setText("");
        mAvatar.setImageDrawable(null);
        mFollow.setVisibility(GONE);
    }

    /**
     * The anchor went off air: the viewer count is no longer live.
     */
    public void clearWatcherForActor() {
        // Only the online count resets and the hot number is kept, so the bar shows zero viewers
        // next to the last hot value.
        mOnlineNumber = 0;
        showNumbers();
    }

    private void showNumbers() {
        // Both numbers go into one string resource with two format arguments: the online count
        // first, the hot number second.
        mNumbers.setText(getContext().getString(R.string.lf_room_watcher_numbers, mOnlineNumber, mHotNumber));
    }

    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        // Events about other users are ignored; only a change that concerns this bar's anchor
        // updates the flag and the button.
        if (event.mTargetUserId == mAnchorId) {
            mIsAttention = true;
            mFollow.setVisibility(GONE);
        }
    }

    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        if (event.mTargetUserId == mAnchorId) {
            mIsAttention = false;
            mFollow.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mIntercept || !mIsInfoSeted) {
            return;
        }
        IWatcherView service = GarbetoService.getService(IWatcherView.class);
        int id = v.getId();
        if (id == R.id.watcherAvatar) {
            service.OnEvent_ROOM_ANCHOR_ICON_CLICK(getContext());
            EventBus.getDefault().post(new CommonEvents.ShowUserCard(mRoomId, mAnchorId, mRoomType, mAnchorId, ""));
        } else if (id == R.id.watcherNumbers) {
            service.OnEvent_ROOM_ANCHOR_PEOPLE_NUM_CLICK(getContext());
            service.ShowPopConsumeActivity(getContext(), (int) mRoomId, (int) mAnchorId);
        } else if (id == R.id.watcherFollow) {
            service.OnEvent_ROOM_ATTENTION(getContext());
            // The context is cast to Activity, so this view must live in an Activity. The listener
            // reports a follow statistic on every change, whether following became true or false.
            NewUserCardActivity.follow((Activity) getContext(), mAnchorId, mRoomId, true,
                new NewUserCardActivity.FollowListener() {
                    @Override
                    public void onFollowChanged(boolean following) {
                        GarbetoService.getService(IWatcherView.class).OnEvent_ALLLIVE_FOLLOW(getContext());
                    }
                });
        } else if (id == R.id.watcherMore && mClickCallback != null) {
            mClickCallback.onMoreClick(v);
        }
    }
}
