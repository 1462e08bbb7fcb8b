/*
 * Dialog that lists a multi-anchor room's anchors as fetched from the rank API. The static show
 * methods put the room info and an optional replay id into the arguments. onCreateView reads them,
 * wires the list, the close button and row taps, and requests the rank with roomId, plus replayId
 * in a replay. The answer's "list" array replaces mActors and the adapter redraws. Rows and taps
 * read the same index of mActors, so the answer's order sets both the rank shown and the anchor
 * tapped.
 */
package com.youku.laifeng.lib.roomwidgets.multilive.actorlist;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IActorListFragment;
import com.youku.laifeng.lib.roomwidgets.R;
import com.youku.laifeng.lib.roomwidgets.common.model.MultiBroadcastRoomInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The anchors of a multi-anchor room ranked by what their gifts were worth, live or in a replay.
 * A tap opens the anchor's card; a replay's card has no follow.
 */
public class ActorListFragment extends DialogFragment {
    private static final String TAG = "ActorListFragment";

    /**
     * Starts empty, so the list shows no rows until the answer arrives; replaced as a whole, never
     * changed in place.
     */
    private JSONArray mActors = new JSONArray();
    private BaseAdapter mAdapter;

    /**
     * Live use: a null replay id sends no replayId parameter and opens cards with follow.
     */
    public static ActorListFragment show(FragmentActivity activity, MultiBroadcastRoomInfo roomInfo) {
        return show(activity, roomInfo, null);
    }

    public static void showInReplay(FragmentActivity activity, MultiBroadcastRoomInfo roomInfo, String replayId) {
        show(activity, roomInfo, replayId);
    }

    /**
     * Arguments go through the Bundle, so a recreated fragment reads the same room and replay id;
     * the room info is parcelled as its JSON.
     */
    private static ActorListFragment show(FragmentActivity activity, MultiBroadcastRoomInfo roomInfo, String replayId) {
        ActorListFragment fragment = new ActorListFragment();
        Bundle args = new Bundle();
        args.putParcelable("room_info", roomInfo);
        args.putString("replayId", replayId);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_fragment_multilive_actor_list, container, false);
        final MultiBroadcastRoomInfo roomInfo = getArguments().getParcelable("room_info");
        // Null for a live room; it drives both the request parameter and the last argument to
        // showUserCard.
        final String replayId = getArguments().getString("replayId");
        ListView list = (ListView) view.findViewById(R.id.multiliveActorList);
        mAdapter = new ActorAdapter(inflater);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Uses the tapped row's "id" from mActors; fastjson's getLongValue gives 0 when
                // the field is missing.
                GarbetoService.getService(IActorListFragment.class).showUserCard(getActivity(),
                        roomInfo.getRoom().getId(), mActors.getJSONObject(position).getLongValue("id"), replayId != null);
            }
        });
        view.findViewById(R.id.multiliveActorClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows state loss, so a tap after the activity saved its state still closes the
                // dialog.
                dismissAllowingStateLoss();
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", String.valueOf(roomInfo.getRoom().getId()));
        if (replayId != null) {
            params.put("replayId", replayId);
        }
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().LF_LIVE_HOUSE_GET_ANCHOR_THIS_RANK, params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // isAdded guards against an answer that arrives after the fragment has
                        // left its activity.
                        if (response.isSuccess() && isAdded()) {
                            JSONArray actors = JSON.parseObject(response.responseData).getJSONArray("list");
                            // A missing "list" becomes an empty array, so getCount never reads a
                            // null list.
                            mActors = actors == null ? new JSONArray() : actors;
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
        return view;
    }

    private class ActorAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        ActorAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mActors.size();
        }

        @Override
        public Object getItem(int position) {
            return mActors.getJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; the adapter has no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; every field is set again below, so no old anchor's data
            // remains.
            View view = convertView != null ? convertView
                    : mInflater.inflate(R.layout.lf_item_multilive_actor, parent, false);
            JSONObject actor = mActors.getJSONObject(position);
            ((TextView) view.findViewById(R.id.multiliveActorRank)).setText(String.valueOf(position + 1));
            ImageLoader.getInstance().displayImage(actor.getString("faceUrl"),
                    (ImageView) view.findViewById(R.id.multiliveActorFace), LFImageLoaderTools.getInstance().getRoundOption());
            ((TextView) view.findViewById(R.id.multiliveActorName)).setText(actor.getString("nickName"));
            ((TextView) view.findViewById(R.id.multiliveActorCoins)).setText(String.valueOf(actor.getLongValue("coins")));
            return view;
        }
    }
}
