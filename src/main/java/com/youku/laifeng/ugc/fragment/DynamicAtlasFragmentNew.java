/*
 * Fetches a user's fans-wall feed from ENTER_FANS_WALL and flattens the pictures of all posts, in
 * feed order, into a three-column grid of square thumbnails. The user id comes from newInstance's
 * bundle, from setAid or from the arguments. resetAndGetData clears the grid and fetches again,
 * but does nothing until onCreateView has built the adapter. A tap logs a click event and opens
 * the picture pager from the tapped picture on.
 */
package com.youku.laifeng.ugc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IDynamicAtlasFragmentNew;
import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.laifeng.ugc.activity.FanWallImagePagerActivity;

import java.util.ArrayList;

/**
 * The pictures of a user's fans-wall posts as a grid (arguments: "aid"); a tap opens them in the
 * picture pager at that picture.
 */
public class DynamicAtlasFragmentNew extends BaseDynamicFragment {

    private long mAid;
    private boolean mShowBottomMargin = true;
    private GridView mGridView;
    private ArrayAdapter<String> mAdapter;

    public static DynamicAtlasFragmentNew newInstance(Bundle bundle) {
        DynamicAtlasFragmentNew fragment = new DynamicAtlasFragmentNew();
        fragment.setArguments(bundle);
        // The id is copied to the field here as well as kept in the arguments. When the fragment
        // is recreated, the field starts at 0 and onCreateView reads the arguments again.
        fragment.mAid = bundle.getLong("aid");
        return fragment;
    }

    public void setShowBottomMargin(boolean showBottomMargin) {
        mShowBottomMargin = showBottomMargin;
    }

    public void setAid(long aid) {
        mAid = aid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An id of 0 is treated as unset, so a value from setAid wins over the arguments.
        if (mAid == 0 && getArguments() != null) {
            mAid = getArguments().getLong("aid");
        }
        mGridView = new GridView(getActivity());
        mGridView.setNumColumns(3);
        if (mShowBottomMargin) {
            // 48dp of bottom padding converted to pixels, for example 144 px at density 3.
            mGridView.setPadding(0, 0, 0, (int) (48 * getResources().getDisplayMetrics().density));
        }
        // Resource id 0 is never inflated, because getView builds its own ImageView.
        mAdapter = new ArrayAdapter<String>(getActivity(), 0, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                // Cells are squares a third of the grid's width; a 1080 px grid gives 360 x 360.
                int size = parent.getWidth() / 3;
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(getItem(position), imageView,
                        LFImageLoaderTools.getInstance().getRectOption());
                return imageView;
            }
        };
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GarbetoService.getService(IDynamicAtlasFragmentNew.class).onEvent_USER_PAGE_MULTI_PIC_ITEM_CLICK();
                ArrayList<String> pics = new ArrayList<String>();
                // Only the tapped picture and those after it go to the pager, which starts at its
                // first page. For example, tapping the 3rd of 5 passes pictures 3 to 5, and
                // pictures 1 and 2 are not in the pager.
                for (int i = position; i < mAdapter.getCount(); i++) {
                    pics.add(mAdapter.getItem(i));
                }
                // The same list is passed as both small and large URLs, so the pager shows these
                // URLs as they are.
                FanWallImagePagerActivity.launch(getActivity(), pics, pics, false);
            }
        });
        resetAndGetData();
        return mGridView;
    }

    @Override
    public void scrollToTop() {
        if (mGridView != null) {
            mGridView.setSelection(0);
        }
    }

    @Override
    public void smoothScrollToTop() {
        if (mGridView != null) {
            mGridView.smoothScrollToPosition(0);
        }
    }

    public void resetAndGetData() {
        if (mAdapter == null) {
            return;
        }
        // The grid is cleared before the request, so it is empty while loading and stays empty if
        // the request fails.
        mAdapter.clear();
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mAid);
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().ENTER_FANS_WALL, builder.build(),
                new LFHttpClient.RequestListener<AnchorInfo>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<AnchorInfo> response) {
                        if (response.isSuccess() && response.response != null && response.response.feeds != null) {
                            for (AnchorInfo.Feed feed : response.response.feeds) {
                                if (feed.pics != null) {
                                    // By default ArrayAdapter.addAll notifies the grid after each
                                    // post's pictures are added. Posts with no pictures are
                                    // skipped.
                                    mAdapter.addAll(feed.pics);
                                }
                            }
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<AnchorInfo> response) {
                    }
                });
    }
}
