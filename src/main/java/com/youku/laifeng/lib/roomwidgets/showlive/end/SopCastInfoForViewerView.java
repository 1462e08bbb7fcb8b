/*
 * A cover shown while the anchor is off air. show fills in the avatar, the nickname and the room's
 * numbers, and shows a follow button unless hasFellow is set. It then makes the cover visible.
 * Following goes through NewUserCardActivity.follow, reports to the ISopCastInfoForViewerView
 * service and hides the button. Close finishes the given activity.
 */
package com.youku.laifeng.lib.roomwidgets.showlive.end;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.ISopCastInfoForViewerView;
import com.youku.laifeng.lib.roomwidgets.R;
import com.youku.laifeng.lib.roomwidgets.showlive.end.model.SopCastInfo;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

/**
 * Covers the room while its anchor is not on air: who the anchor is, the room's numbers, a follow
 * button while the user does not follow yet, and a way out.
 */
public class SopCastInfoForViewerView extends FrameLayout {

    public SopCastInfoForViewerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lf_layout_sopcast_info_viewer, this);
    }

    /**
     * Each call sets new listeners, so taps use the latest activity and info.
     */
    public void show(final Activity activity, final SopCastInfo info) {
        ImageLoader.getInstance().displayImage(info.avatar, (ImageView) findViewById(R.id.sopCastAvatar));
        ((TextView) findViewById(R.id.sopCastNickName)).setText(info.nickname);
        ((TextView) findViewById(R.id.sopCastNumbers)).setText(
            getContext().getString(R.string.lf_room_sopcast_numbers, info.uv, info.popularNum));
        final TextView follow = (TextView) findViewById(R.id.sopCastFollow);
        // hasFellow true means the user already follows, so the button is hidden.
        follow.setVisibility(info.hasFellow ? GONE : VISIBLE);
        follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // roomId is parsed only on tap, so a null or non-numeric id throws
                // NumberFormatException then.
                NewUserCardActivity.follow(activity, info.mRoomActorId, Long.parseLong(info.roomId), true,
                    new NewUserCardActivity.FollowListener() {
                        @Override
                        public void onFollowChanged(boolean following) {
                            // Runs for any result from follow: the event is reported and the
                            // button is hidden whether following is true or false.
                            GarbetoService.getService(ISopCastInfoForViewerView.class).OnEvent_ALLLIVE_FOLLOW(activity);
                            follow.setVisibility(GONE);
                        }
                    });
            }
        });
        findViewById(R.id.sopCastClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Made visible only after all content and listeners are set.
        setVisibility(VISIBLE);
    }
}
