/*
 * Shows the user's followed anchors in a ListView backed by a list of raw JSON objects.
 * refreshListView requests the list, and showAnchors replaces mAnchors and updates the adapter and
 * the empty view; each row shows a name, an on-air state and a face image. A tap on a row opens
 * its link through AppProtocolManager. Page start and end statistics are paired in onResume and
 * onPause, and the view is hidden whenever the fragment's user-visible hint is false.
 */
package com.youku.laifeng.module.ugc.attention.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.lib.diff.service.ugcattention.IUgcStatistics;
import com.youku.laifeng.module.ugc.attention.event.UgcAttentionEvents;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.core.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The attention tab: the anchors that the user follows, those on air first as the server sends
 * them; a tap opens the anchor's room. Each load that succeeds posts AttentionRefreshSuccessedEvent.
 */
public class LobbyAttentionFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Shared by showAnchors and the adapter; it stays the same list object, so the adapter always
     * reads the latest content.
     */
    private final List<JSONObject> mAnchors = new ArrayList<JSONObject>();
    private AnchorAdapter mAdapter;
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_fragment_lobby_attention, container, false);
        ListView listView = (ListView) view.findViewById(R.id.att_list_lv);
        mEmptyView = view.findViewById(R.id.att_empty_tv);
        mAdapter = new AnchorAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.att_publish_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarbetoService.getService(IUgcStatistics.class).home_tab_att_dynamic_publish(getActivity());
            }
        });
        // Each new view starts a load; the list stays empty until the answer comes.
        refreshListView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hidden while another tab's page is shown, as the home and me pages hide themselves.
        if (getView() != null) {
            // Runs only once the view exists; a hint that arrives before onCreateView hides
            // nothing.
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause bracket the time the fragment is
        // resumed.
        GarbetoService.getService(IUgcStatistics.class).onPageStart_home_tab_att_view();
    }

    @Override
    public void onPause() {
        super.onPause();
        GarbetoService.getService(IUgcStatistics.class).onPageEnd_home_tab_att_view();
    }

    /** Loads the followed anchors again. */
    public void refreshListView() {
        // Failures and network errors are ignored, so the shown list stays as it was.
        LFHttpClient.getInstance().getAsync(getActivity(), RestAPI.getInstance().LF_GET_MY_ANCHORS_LIST, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            showAnchors(response.responseData);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }

    private void showAnchors(String data) {
        // Cleared before parsing, so a body that fails to parse leaves an empty list, or only the
        // anchors read before a bad element.
        mAnchors.clear();
        try {
            JSONArray anchors = new JSONObject(data).optJSONArray("anchors");
            for (int i = 0; anchors != null && i < anchors.length(); i++) {
                mAnchors.add(anchors.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is null if this runs before onCreateView; mAnchors is still filled for the
        // adapter to read later.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(mAnchors.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // Posted after any response that reports success, even when its body failed to parse,
        // since the catch only logs.
        EventBus.getDefault().post(new UgcAttentionEvents.AttentionRefreshSuccessedEvent());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mAnchors directly, as the list has no header rows.
        String link = mAnchors.get(position).optString("link");
        // A row without a link does nothing and counts no click.
        if (!TextUtils.isEmpty(link)) {
            GarbetoService.getService(IUgcStatistics.class).home_tab_att_live_item_click();
            AppProtocolManager.jumpActivityByProtocol(getActivity(), link, 0);
        }
    }

    private class AnchorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAnchors.size();
        }

        @Override
        public Object getItem(int position) {
            return mAnchors.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own; the position serves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; their views are looked up and overwritten on each
            // call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lf_item_lobby_attention, parent, false);
            }
            // Each row reads nickName, showing, onlineNum and faceUrl; onlineNum goes into the
            // text only for anchors on air, and missing keys give empty text or false.
            JSONObject anchor = mAnchors.get(position);
            ((TextView) convertView.findViewById(R.id.att_name_tv)).setText(anchor.optString("nickName"));
            ((TextView) convertView.findViewById(R.id.att_state_tv)).setText(anchor.optBoolean("showing")
                    ? getString(R.string.lf_attention_showing, anchor.optString("onlineNum"))
                    : getString(R.string.lf_attention_not_showing));
            // The face image is loaded with the shared round-image options.
            ImageLoader.getInstance().displayImage(anchor.optString("faceUrl"), (ImageView) convertView.findViewById(R.id.att_face_iv),
                    LFImageLoaderTools.getInstance().getRoundOption());
            return convertView;
        }
    }
}
