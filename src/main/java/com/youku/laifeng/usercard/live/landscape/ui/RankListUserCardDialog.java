/*
 * A DialogFragment for a user picked in the rank list that loads its own data. showDialog stores
 * the room id, target user id and replay flag in the arguments. onCreateView inflates the shared
 * card layout, hides chat and report and requests LF_USER_ROOM_INFO. A successful response fills
 * mInfo and the views through NewUserCardActivity.showInfo; until then mInfo is null and follow
 * does nothing, and failures stay silent. Home hands off to the IRankListUserCardDialog service,
 * which also closes the rank list.
 */
package com.youku.laifeng.usercard.live.landscape.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.lib.diff.service.usercard.IRankListUserCardDialog;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.lfvideo.app.modules.usercard.data.UserCardInfo;
import com.youku.lfvideo.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The card of a user picked in a multi-anchor room's rank list, with follow and the user's page.
 */
public class RankListUserCardDialog extends DialogFragment implements View.OnClickListener {

    private UserCardInfo mInfo;
    private TextView mFollowView;

    /** isReplay (or the host's own room) leaves follow out. */
    public static void showDialog(FragmentManager manager, String roomId, String targetUserId, boolean isReplay) {
        RankListUserCardDialog dialog = new RankListUserCardDialog();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("targetUserId", targetUserId);
        args.putBoolean("isReplay", isReplay);
        dialog.setArguments(args);
        dialog.show(manager, "RankListUserCardDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the request callback can fill this view when the response arrives.
        final View view = inflater.inflate(R.layout.lf_user_card, container, false);
        mFollowView = (TextView) view.findViewById(R.id.card_follow);
        // The replay flag only hides the follow button; the loop below still gives it a click
        // listener.
        mFollowView.setVisibility(getArguments().getBoolean("isReplay") ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.card_chat).setVisibility(View.GONE);
        view.findViewById(R.id.card_report).setVisibility(View.GONE);
        for (int id : new int[]{R.id.card_follow, R.id.card_home, R.id.card_close}) {
            view.findViewById(id).setOnClickListener(this);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", getArguments().getString("roomId"));
        params.put("targetUserId", getArguments().getString("targetUserId"));
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().LF_USER_ROOM_INFO, params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // isAdded drops a response that arrives after the dialog has been removed,
                        // so a closed card is not filled.
                        if (response.isSuccess() && isAdded()) {
                            mInfo = FastJsonTools.deserialize(response.responseData, UserCardInfo.class);
                            NewUserCardActivity.showInfo(view, mInfo);
                            // attentioned == 1 means the user is followed; any other value shows
                            // the follow label.
                            mFollowView.setText(mInfo.attentioned == 1 ? R.string.lf_user_card_unfollow : R.string.lf_user_card_follow);
                        }
                    }

                    // There is no retry or message on failure: the card keeps its layout defaults
                    // and follow stays inert because mInfo remains null.
                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps before the info has arrived are ignored, since the current follow state lives in
        // mInfo.
        if (id == R.id.card_follow && mInfo != null) {
            // The uid from the response is followed, not the targetUserId argument. The room id is
            // parsed from its string argument, so a non-numeric one throws NumberFormatException
            // here.
            NewUserCardActivity.follow(getActivity(), mInfo.uid, Long.parseLong(getArguments().getString("roomId")),
                    mInfo.attentioned != 1, new NewUserCardActivity.FollowListener() {
                        @Override
                        public void onFollowChanged(boolean following) {
                            // Keeping mInfo in step means the next tap asks for the opposite
                            // again.
                            mInfo.attentioned = following ? 1 : 0;
                            mFollowView.setText(following ? R.string.lf_user_card_unfollow : R.string.lf_user_card_follow);
                        }
                    });
        } else if (id == R.id.card_home) {
            IRankListUserCardDialog service = GarbetoService.getService(IRankListUserCardDialog.class);
            service.jumpActivityByProtocol(getActivity(), getArguments().getString("targetUserId"));
            // Opening the user's page also closes the rank list fragment, and then this dialog.
            service.dismissRankListFragment(getActivity());
            dismiss();
        } else if (id == R.id.card_close) {
            dismiss();
        }
    }
}
