/*
 * Shows music categories in a two-column grid that is loaded once from a REST endpoint after the
 * view is created. onCreateView inflates the layout and sets up the views and adapter, then
 * onViewCreated starts the request, and its callback hides the progress bar and shows either the
 * grid or an empty message. The loaded list is also kept in mCategoryList, so tapping a cell opens
 * MusicLibCategoryActivity with that category's id and the full list. onResume and onPause report
 * page views to the tracking manager.
 */
package com.youku.laifeng.ugcpub.musiclib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.activity.MusicLibCategoryActivity;
import com.youku.laifeng.ugcpub.musiclib.adapter.CategoryAdapter;
import com.youku.laifeng.ugcpub.musiclib.bean.CategoryBean;
import com.youku.laifeng.ugcpub.musiclib.widget.CategoryRVSpaceDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicLibCategoryFragment extends Fragment {

    private static final String TAG = "MusicLibCategoryFragment";
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;
    private CategoryAdapter mAdapter = null;

    /**
     * A copy of the last successful load, sent whole to the category activity; it stays empty
     * until the first load succeeds.
     */
    private ArrayList<CategoryBean> mCategoryList = new ArrayList<>();

    /**
     * Setting the bundle as arguments lets the system recreate the fragment later with the same
     * bundle.
     */
    public static MusicLibCategoryFragment newInstance(Bundle bundle) {

        MusicLibCategoryFragment elementFragment = new MusicLibCategoryFragment();

        elementFragment.setArguments(bundle);

        return elementFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.lf_ugc_publish_music_lib_category_fragment, container, false);

        initView(mainView);

        return mainView;
    }

    private void initView(View view) {

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBarLoading);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewCategory);
        mEmptyTextView = (TextView) view.findViewById(R.id.textViewEmpty);

        // A span count of 2 gives two category cells per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.addItemDecoration(new CategoryRVSpaceDecoration());

        mAdapter = new CategoryAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // getItem returns an untyped item that must be cast, and a null result means no
                // category exists at that position, so the tap is ignored.
                CategoryBean itemBean = (CategoryBean) mAdapter.getItem(position);
                if (itemBean != null) {
                    UTManager.MUSIC_BY.page_laifengvideo_bymusicClick(String.valueOf(itemBean.id));
                    Intent intent = new Intent(getContext(), MusicLibCategoryActivity.class);
                    intent.putExtra("KEY_CATEGORY_SPECIFIED_ID", itemBean.id);
                    // The whole list goes along with the chosen id, so the opened activity can
                    // show every category without fetching them again.
                    intent.putExtra("KEY_ALL_CATEGORY", mCategoryList);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request starts here and not in onCreateView's setup, so initView has already
        // assigned every view the callback will touch.
        httpGetCategory();
    }

    @Override
    public void onPause() {
        super.onPause();
        UTManager.MUSIC_BY.pv_onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        UTManager.MUSIC_BY.pv_onResume(getActivity());
    }

    private void httpGetCategory() {

        Map<String, String> params = new HashMap<String, String>();
        // Only the first page of up to 100 categories is fetched, and no later page is requested,
        // so categories past the hundredth never appear.
        params.put("page", "1");
        params.put("pageSize", "100");
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().LF_SHORT_VIDEO_MUSIC_LIB_QUERY_CATEGORY,
                params, new LFHttpClient.RequestListener<String>() {

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {

                        JSONObject responseJson;
                        // A non-empty "music" array shows the grid. A missing or empty array, a
                        // failed response or an exception shows the empty text instead. A
                        // JSONException is printed and also shows the empty text.
                        if (okHttpResponse.isSuccess()) {
                            try {
                                responseJson = new JSONObject(okHttpResponse.responseData);
                                JSONArray jsonArray = responseJson.optJSONArray("music");
                                if (jsonArray != null) {
                                    if (jsonArray.length() > 0) {
                                        // The array is turned back into a string so FastJson can
                                        // map each element to a CategoryBean.
                                        List<CategoryBean> categoryList = FastJsonTools.deserializeList(jsonArray.toString(), CategoryBean.class);
                                        // Clearing first keeps the copy equal to the latest
                                        // response and stops duplicates if this code runs again.
                                        mCategoryList.clear();
                                        mCategoryList.addAll(categoryList);
                                        // The adapter gets the freshly parsed list, and
                                        // mCategoryList holds its own copy of the same entries.
                                        mAdapter.setDataList(categoryList);
                                        mProgressBar.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        mEmptyTextView.setVisibility(View.GONE);
                                    } else {
                                        // An array that is present but empty counts as no data,
                                        // just like a missing one.
                                        mProgressBar.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.GONE);
                                        mEmptyTextView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mProgressBar.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mEmptyTextView.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mProgressBar.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                                mEmptyTextView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mProgressBar.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                        // The exception callback ends in the same empty state as a failed
                        // response, so the progress bar never stays on screen.
                        mProgressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        mEmptyTextView.setVisibility(View.VISIBLE);
                    }
                });
    }
}
