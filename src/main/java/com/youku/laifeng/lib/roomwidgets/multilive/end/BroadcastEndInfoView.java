/*
 * A cover that stays hidden until show fills it and makes it visible. show loads the head picture
 * and the round owner face, posts EnterUserPage on EventBus when the face is tapped, sets both
 * names, and shows the follow button only when isAttention is false. Following goes through
 * NewUserCardActivity.follow, and its result posts UpdateAttentionStatus and hides or shows the
 * button. The close button finishes the given activity. Each call to show replaces the click
 * listeners, so the latest owner and room ids are the ones used.
 */
package com.youku.laifeng.lib.roomwidgets.multilive.end;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IBroadcastEndInfoView;
import com.youku.laifeng.lib.roomwidgets.R;
import com.youku.laifeng.lib.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

import de.greenrobot.event.EventBus;

/**
 * Covers a multi-anchor room while it is not on air: the room's picture, its owner (a tap opens
 * the owner's page), the room's name, a follow button while the user does not follow the owner,
 * and a way out.
 */
public class BroadcastEndInfoView extends FrameLayout {

    public BroadcastEndInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lf_layout_multilive_end, this);
        // Hidden right after inflate, so nothing covers the room until show is called.
        setVisibility(GONE);
    }

    public void show(final Activity activity, final long ownerId, final long roomId, String headPic, String faceUrl,
                     String nickName, String roomName, boolean isAttention) {
        ImageLoader.getInstance().displayImage(headPic, (ImageView) findViewById(R.id.multiliveEndHeadPic));
        ImageView face = (ImageView) findViewById(R.id.multiliveEndFace);
        ImageLoader.getInstance().displayImage(faceUrl, face, LFImageLoaderTools.getInstance().getRoundOption());
        face.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CommonEvents.EnterUserPage(ownerId));
            }
        });
        ((TextView) findViewById(R.id.multiliveEndNickName)).setText(nickName);
        ((TextView) findViewById(R.id.multiliveEndRoomName)).setText(roomName);
        final TextView follow = (TextView) findViewById(R.id.multiliveEndFollow);
        // Set from the caller's state at each show; later changes come only from the follow
        // callback below.
        follow.setVisibility(isAttention ? GONE : VISIBLE);
        follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onFollowChanged: true hides the button and false
                // shows it again.
                NewUserCardActivity.follow(activity, ownerId, roomId, true, new NewUserCardActivity.FollowListener() {
                    @Override
                    public void onFollowChanged(boolean following) {
                        // Reports the follow to the service and posts UpdateAttentionStatus so
                        // other widgets can update their follow state.
                        GarbetoService.getService(IBroadcastEndInfoView.class).OnEvent_ALLLIVE_FOLLOW(activity);
                        EventBus.getDefault().post(new CommonEvents.UpdateAttentionStatus(following));
                        follow.setVisibility(following ? GONE : VISIBLE);
                    }
                });
            }
        });
        findViewById(R.id.multiliveEndClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the cover finishes the whole activity, not just this view.
                activity.finish();
            }
        });
        setVisibility(VISIBLE);
    }
}
