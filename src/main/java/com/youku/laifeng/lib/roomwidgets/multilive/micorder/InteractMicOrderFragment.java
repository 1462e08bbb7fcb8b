/*
 * A dialog that shows who is on the mic, the master of the MultiBroadcastRoomInfo passed under
 * "room_info", with a round face and a nickname. Tapping the face posts EnterUserPage with the
 * master's id and then dismisses; close only dismisses. It must be made through newInstance with
 * that argument, because onCreateView reads it unconditionally. Both dismissals use
 * dismissAllowingStateLoss, so they do not throw after the activity has saved its state.
 */
package com.youku.laifeng.lib.roomwidgets.multilive.micorder;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.lib.roomwidgets.R;
import com.youku.laifeng.lib.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.lib.roomwidgets.common.model.MultiBroadcastRoomInfo;

import de.greenrobot.event.EventBus;

/**
 * The mic of a multi-anchor room ("room_info"): the anchor on it now; a tap opens the anchor's
 * page.
 */
public class InteractMicOrderFragment extends DialogFragment {

    /**
     * The bundle becomes the fragment's arguments, which the framework keeps when it recreates the
     * fragment. It must hold a MultiBroadcastRoomInfo parcelable under "room_info".
     */
    public static InteractMicOrderFragment newInstance(Bundle bundle) {
        InteractMicOrderFragment fragment = new InteractMicOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_fragment_multilive_mic_order, container, false);
        // Read on every view creation, so a recreated dialog shows the same master.
        MultiBroadcastRoomInfo roomInfo = getArguments().getParcelable("room_info");
        // Final so that the face's click listener can capture it.
        final MultiBroadcastRoomInfo.AnchorBean master = roomInfo.getMaster();
        ImageView face = (ImageView) view.findViewById(R.id.multiliveMicFace);
        ImageLoader.getInstance().displayImage(master.getFaceUrl(), face, LFImageLoaderTools.getInstance().getRoundOption());
        ((TextView) view.findViewById(R.id.multiliveMicName)).setText(master.getNickName());
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user page is opened by whoever subscribes to EnterUserPage. The dialog posts
                // first and then closes itself.
                EventBus.getDefault().post(new CommonEvents.EnterUserPage(master.getId()));
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.multiliveMicClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
