/*
 * Generic base for the room's interaction list tabs, built on BasePullRefreshListViewFragment. Its
 * data hooks return empty defaults (no list, no adapter, no next page, no request) for subclasses
 * to override. Once the view exists, it restyles the shared footer: white text on a dark
 * background, the final-page text, and a hidden progress bar. The activity received in onAttach is
 * kept for getFragmentActivity.
 */
package com.youku.laifeng.module.ugc.SVRoom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.commonwidget.base.fragment.BasePullRefreshListViewFragment;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.ugc.SVRoom.R;

import java.util.List;

public class SVRoomInteractBaseFragment<T> extends BasePullRefreshListViewFragment<T> {

    protected Activity mActivity;

    @Override
    protected List<T> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
        // Returning null here gives the base list no items until a subclass supplies its own
        // parsing.
        return null;
    }

    @Override
    protected int getPushRefreshRecode() {
        return 0;
    }

    @Override
    protected BaseListAdapter<T> createAdapter() {
        return null;
    }

    @Override
    protected boolean getHasNextPage() {
        return false;
    }

    @Override
    protected void requsetUrl(LFHttpClient.RequestListener<String> requestListener) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFooterText.setTextColor(getResources().getColor(R.color.lf_color_ffffff));
        mFooter.setBackgroundColor(getResources().getColor(R.color.lf_color_D900000));
        mFooterText.setText(getString(R.string.lf_found_footer_final));
        UIUtil.setGone(true, new ProgressBar[]{mFooterProgress});
    }

    protected FragmentActivity getFragmentActivity() {
        // Prefers the activity saved in onAttach and falls back to getActivity; either one is
        // cast, so the host must be a FragmentActivity.
        return mActivity != null ? (FragmentActivity)mActivity : getActivity();
    }
}
