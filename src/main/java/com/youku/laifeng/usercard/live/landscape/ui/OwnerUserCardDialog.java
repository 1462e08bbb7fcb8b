/*
 * A DialogFragment showing the room owner's card from a RoomInfoToOwnerUserCardBean passed in its
 * arguments, without a request of its own. showDialog packs the bean under "bean"; onCreateView
 * reads it back, fills face, name and info line and wires follow, report, home and close. Follow
 * goes through NewUserCardActivity.follow and keeps mBean.userAttention and the button label in
 * step. Report and the owner's page go to the IOwnerUserCardDialog service.
 */
package com.youku.laifeng.usercard.live.landscape.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.lib.diff.service.usercard.IOwnerUserCardDialog;
import com.youku.laifeng.usercard.live.landscape.bean.RoomInfoToOwnerUserCardBean;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.lfvideo.core.R;

/**
 * The card of a multi-anchor room's owner, from what the room already knows: follow, report and
 * the owner's page.
 */
public class OwnerUserCardDialog extends DialogFragment implements View.OnClickListener {

    private RoomInfoToOwnerUserCardBean mBean;
    private TextView mFollowView;

    public static void showDialog(FragmentManager manager, RoomInfoToOwnerUserCardBean bean) {
        OwnerUserCardDialog dialog = new OwnerUserCardDialog();
        Bundle args = new Bundle();
        // Fragment arguments survive recreation, which is why onCreateView reads the bean back
        // from them.
        args.putSerializable("bean", bean);
        dialog.setArguments(args);
        dialog.show(manager, "OwnerUserCardDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mBean is set only here, so onClick depends on the view having been created.
        mBean = (RoomInfoToOwnerUserCardBean) getArguments().getSerializable("bean");
        View view = inflater.inflate(R.layout.lf_user_card, container, false);
        ImageLoader.getInstance().displayImage(mBean.ownerFaceUrl, (ImageView) view.findViewById(R.id.card_face),
                LFImageLoaderTools.getInstance().getRoundOption());
        ((TextView) view.findViewById(R.id.card_name)).setText(mBean.ownerNickName);
        ((TextView) view.findViewById(R.id.card_info)).setText(getString(R.string.lf_owner_card_info,
                mBean.fs, mBean.dc, mBean.ownerSign == null ? "" : mBean.ownerSign));
        mFollowView = (TextView) view.findViewById(R.id.card_follow);
        // The label names what a tap would do: unfollow while following, follow otherwise.
        mFollowView.setText(mBean.userAttention ? R.string.lf_user_card_unfollow : R.string.lf_user_card_follow);
        // The shared card layout has a chat button, which this card hides.
        view.findViewById(R.id.card_chat).setVisibility(View.GONE);
        for (int id : new int[]{R.id.card_follow, R.id.card_report, R.id.card_home, R.id.card_close}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Looked up on every click, though only the report and home branches use it.
        IOwnerUserCardDialog service = GarbetoService.getService(IOwnerUserCardDialog.class);
        if (id == R.id.card_follow) {
            // Asks for the opposite of the current state; the bean and the label change only in
            // the listener, after the server has accepted.
            NewUserCardActivity.follow(getActivity(), mBean.ownerId, mBean.roomId, !mBean.userAttention,
                    new NewUserCardActivity.FollowListener() {
                        @Override
                        public void onFollowChanged(boolean following) {
                            mBean.userAttention = following;
                            mFollowView.setText(following ? R.string.lf_user_card_unfollow : R.string.lf_user_card_follow);
                        }
                    });
        } else if (id == R.id.card_report) {
            // The report passes the host anchor's id and nickname (masterId, masterNickName)
            // together with the room, not the owner's.
            service.report(getActivity(), mBean.masterId, mBean.masterNickName, mBean.roomId);
        } else if (id == R.id.card_home) {
            service.goPage(getActivity(), String.valueOf(mBean.ownerId));
            // The card is closed once the owner's page has been opened.
            dismiss();
        } else if (id == R.id.card_close) {
            dismiss();
        }
    }
}
