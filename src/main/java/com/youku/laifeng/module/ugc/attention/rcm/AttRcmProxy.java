/*
 * Decides whether to lay a follow-recommendation panel over a container view, and builds that
 * panel from a server answer. popOrShow checks login and the done flag, then either makes an
 * existing panel visible or fetches the user's anchor list. The answer builds the panel only if
 * the user follows no anchors, showing is still wanted, the proxy is not done and no panel exists
 * yet. mWanted follows hide and release, mDone ends the feature for this object's life, and mPanel
 * holds the one panel in the container. finish and removePanel detach it; after release a later
 * popOrShow fetches again, but after finish it does nothing.
 */
package com.youku.laifeng.module.ugc.attention.rcm;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.lib.diff.service.ugcattention.IAnchorView;
import com.youku.laifeng.lib.diff.service.ugcattention.IAttRcmProxy;
import com.youku.laifeng.lib.diff.service.ugcattention.IRecommendAttFragment;
import com.youku.lfvideo.core.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recommends anchors to follow on the attention tab. A logged-in user who follows nobody gets a
 * panel over the tab's container with the server's recommended anchors, each with a follow
 * button, until "finish" is tapped or a follow is made (here or elsewhere: setAttentionFlag).
 */
public class AttRcmProxy {

    private final Activity mActivity;
    private final int mContainerId;
    /**
     * The one panel added to the container. It is null before it is built and after removePanel,
     * and a null panel is what makes popOrShow fetch again.
     */
    private LinearLayout mPanel;
    /**
     * True from popOrShow until hide or release; an answer arriving while it is false is dropped,
     * so a hidden tab gets no panel.
     */
    private boolean mWanted;
    /**
     * Set by finish or by an answer listing followed anchors; from then on popOrShow returns at
     * once.
     */
    private boolean mDone;

    public AttRcmProxy(Activity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
    }

    /** Shows the panel again, or asks the server whether one is needed. */
    public void popOrShow() {
        // Login is checked on each call, so a user who logs in later gets the panel on the next
        // call.
        if (mDone || !LoginDBInfo.getInstance(mActivity).isLogin()) {
            return;
        }
        mWanted = true;
        // A hidden panel is made visible again rather than fetched a second time.
        if (mPanel != null) {
            mPanel.setVisibility(View.VISIBLE);
            return;
        }
        LFHttpClient.getInstance().getAsync(mActivity, RestAPI.getInstance().LF_GET_MY_ANCHORS_LIST, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // The answer can arrive after hide, finish or another popOrShow. Each
                        // check drops it in one of those cases, and mPanel == null stops two
                        // overlapping requests from adding two panels.
                        if (response.isSuccess() && mWanted && !mDone && mPanel == null) {
                            buildPanel(response.responseData);
                        }
                    }

                    // A failed request shows nothing, and mPanel stays null, so the next popOrShow
                    // asks again.
                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }

    public void hide() {
        mWanted = false;
        if (mPanel != null) {
            mPanel.setVisibility(View.GONE);
        }
    }

    /** The user follows someone now, so no recommendation is needed. */
    public void setAttentionFlag() {
        finish();
    }

    public void release() {
        mWanted = false;
        removePanel();
    }

    /**
     * A non-empty "anchors" array means the user already follows someone, which ends the feature.
     * Otherwise each object in "rec" becomes a row. Malformed JSON, an empty or missing "rec", or
     * a missing container leaves mPanel null and mDone unset, so a later popOrShow asks again.
     */
    private void buildPanel(String data) {
        JSONArray rec;
        try {
            JSONObject json = new JSONObject(data);
            JSONArray anchors = json.optJSONArray("anchors");
            if (anchors != null && anchors.length() > 0) {
                mDone = true;
                return;
            }
            rec = json.optJSONArray("rec");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ViewGroup container = (ViewGroup) mActivity.findViewById(mContainerId);
        if (rec == null || rec.length() == 0 || container == null) {
            return;
        }
        mPanel = new LinearLayout(mActivity);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.WHITE);
        // Clickable, so taps on the panel are consumed here and do not reach the views beneath it
        // in the container.
        mPanel.setClickable(true);
        mPanel.addView(text(mActivity.getString(R.string.lf_attention_recommend_title)));
        for (int i = 0; i < rec.length(); i++) {
            mPanel.addView(row(rec.optJSONObject(i)));
        }
        Button finish = new Button(mActivity);
        finish.setText(R.string.lf_attention_recommend_finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarbetoService.getService(IRecommendAttFragment.class).attRecommendClickFinish();
                finish();
            }
        });
        mPanel.addView(finish);
        // Added last with MATCH_PARENT, so it fills the container and draws over its other
        // children.
        container.addView(mPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        GarbetoService.getService(IAttRcmProxy.class).attRecommendShow();
    }

    /**
     * The anchor's "nickName" takes the free width, and the button posts a follow for its
     * "anchorId". The post has no listener, so the row and the panel stay until finish is called.
     */
    private View row(final JSONObject anchor) {
        LinearLayout row = new LinearLayout(mActivity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = text(anchor.optString("nickName"));
        // Zero width with weight 1 lets the name take all the space the button leaves.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final Button follow = new Button(mActivity);
        follow.setText(R.string.lf_attention_recommend_follow);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarbetoService.getService(IAnchorView.class).attRecommendClick();
                // Disabled on the first tap, so one row sends at most one follow request.
                follow.setEnabled(false);
                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                builder.add("id", anchor.optString("anchorId")).add("rid", 0);
                LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().LF_ADD_ATTENTION_POST, builder.build(), null);
            }
        });
        row.addView(follow);
        return row;
    }

    private TextView text(String value) {
        TextView textView = new TextView(mActivity);
        // 12 dp converted to pixels, truncated; at density 2.0 this gives 24 px on each side.
        int padding = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        textView.setText(value);
        return textView;
    }

    /**
     * Used by the finish button and by setAttentionFlag. Unlike release it sets mDone, so the
     * panel never comes back for this object.
     */
    private void finish() {
        mDone = true;
        removePanel();
    }

    private void removePanel() {
        // The parent check makes this a no-op for a panel that was never added or is already
        // detached.
        if (mPanel != null && mPanel.getParent() != null) {
            ((ViewGroup) mPanel.getParent()).removeView(mPanel);
        }
        mPanel = null;
    }
}
