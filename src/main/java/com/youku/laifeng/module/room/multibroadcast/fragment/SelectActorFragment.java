/*
 * Builds a list dialog of at most two anchors, taken from the room info of the hosting
 * MultiBroadcastActivity: the owner first, then the master when its id differs from the owner's.
 * Picking a name posts EnterUserPage with that anchor's id on the default EventBus. Under any
 * other activity, or with no room info, the dialog has no items.
 */
package com.youku.laifeng.module.room.multibroadcast.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.youku.laifeng.lib.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.lib.roomwidgets.common.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Lets the viewer pick one of the show's anchors (the room's owner and the anchor on stage) and
 * opens that anchor's page.
 */
public class SelectActorFragment extends DialogFragment {

    public static SelectActorFragment newInstance() {
        return new SelectActorFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<MultiBroadcastRoomInfo.AnchorBean> actors = new ArrayList<>();
        // The room info is read from the activity each time the dialog is built, so a rebuilt
        // dialog shows the anchors of the room info at that moment.
        MultiBroadcastRoomInfo roomInfo = getActivity() instanceof MultiBroadcastActivity
                ? ((MultiBroadcastActivity) getActivity()).getRoomInfo() : null;
        if (roomInfo != null) {
            if (roomInfo.getOwner() != null) {
                actors.add(roomInfo.getOwner());
            }
            if (roomInfo.getMaster() != null
                    && (roomInfo.getOwner() == null || roomInfo.getMaster().getId() != roomInfo.getOwner().getId())) {
                actors.add(roomInfo.getMaster());
            }
        }
        String[] names = new String[actors.size()];
        for (int i = 0; i < names.length; i++) {
            // Names keep the order of actors, so the index of a click maps straight back to its
            // anchor.
            names[i] = actors.get(i).getNickName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lf_multi_select_actor)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, built in the same order as actors.
                        EventBus.getDefault().post(new CommonEvents.EnterUserPage(actors.get(which).getId()));
                    }
                })
                .create();
    }
}
