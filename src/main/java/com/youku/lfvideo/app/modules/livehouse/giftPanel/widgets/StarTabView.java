/*
 * A FrameLayout that inflates a layout holding a GiftGridView of stars, attaches its own
 * StarAdapter to it, and passes item click, touch-move and scroll listeners straight through to
 * that grid. Callers push the star list with setData. Callers toggle the highlight of one position
 * with updateSelected and clearSelected, which keep each entity's selected flag and the on-screen
 * cell background in step.
 */
package com.youku.lfvideo.app.modules.livehouse.giftPanel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youku.lfvideo.app.modules.livehouse.giftPanel.adapter.StarAdapter;
import com.youku.lfvideo.app.modules.livehouse.model.data.StarsRank;
import com.youku.lfvideo.core.R;

import java.util.List;

/**
 * 全屏状态下打赏面板中明星列表的Grid视图
 * 负责明星Grid的垂直滚动，以及Grid的点击、拖动等
 */
public class StarTabView extends FrameLayout {

    private static final String TAG = StarTabView.class.getSimpleName();

    /**
     * The grid found in the inflated layout; every listener setter and both selection methods work
     * through it.
     */
    private GiftGridView mStarGridView;
    private StarAdapter mAdapter;
    private View mView;

    public StarTabView(Context context) {
        super(context);
        init(context);
    }

    public StarTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from each constructor. Inflating with attachToRoot true makes the returned view this
     * FrameLayout, so the lookup below searches this view's own children.
     */
    private void init(Context context) {
        mView = LayoutInflater.from(context).inflate(
                R.layout.lf_view_tab_star, this, true);
        mStarGridView = (GiftGridView) mView
                .findViewById(R.id.star_grid_container);
        mAdapter = new StarAdapter(context);
        mStarGridView.setAdapter(mAdapter);
    }

    /**
     * 更新列表选中状态
     *
     * @param position
     */
    public void updateSelected(int position) {
        // Positions at or past the adapter count are ignored, and an entity already flagged as
        // selected needs no work.
        if (position < mAdapter.getCount()) {
            if (!((StarsRank.StarEntity) mAdapter.getItem(position)).selected) {
                // The grid only has child views for visible rows, so the adapter position is
                // turned into a child index by subtracting the first visible position: position 7
                // with first visible 4 gives child 3. For an off-screen row no child exists and
                // the flag stays unset.
                View targetView = mStarGridView
                        .getChildAt(position - mStarGridView
                                .getFirstVisiblePosition());
                if (targetView != null) {
                    ImageView cell = (ImageView) targetView
                            .findViewById(R.id.star_cell_img);
                    // A recycled cell may be showing another star, so its tag must equal this
                    // entity's anchorId before the background and the flag are changed together.
                    if (cell != null
                            && cell.getTag().equals(
                            ((StarsRank.StarEntity) mAdapter.getItem(position)).anchorId)) {
                        cell.setBackgroundResource(R.drawable.lf_background_gift_item_pressed);
                        ((StarsRank.StarEntity) mAdapter.getItem(position)).selected = true;
                    }
                }
            }
        }

    }

    /**
     * 清除列表中的选中状态
     *
     * @param position
     */
    public void clearSelected(int position) {
        // Same guards as updateSelected, but only entities currently flagged as selected are
        // handled.
        if (position < mAdapter.getCount()) {
            if (((StarsRank.StarEntity) mAdapter.getItem(position)).selected) {
                View targetView = mStarGridView
                        .getChildAt(position - mStarGridView
                                .getFirstVisiblePosition());
                // If the row is visible but its cell tag does not match, the flag is left set.
                if (targetView != null) {
                    ImageView cell = (ImageView) targetView
                            .findViewById(R.id.star_cell_img);
                    if (cell != null
                            && cell.getTag().equals(
                            ((StarsRank.StarEntity) mAdapter.getItem(position)).anchorId)) {
                        // The background and the flag are reset together.
                        cell.setBackgroundResource(R.drawable.lf_background_gift_item_normal);
                        ((StarsRank.StarEntity) mAdapter.getItem(position)).selected = false;
                    }
                } else {
                    ((StarsRank.StarEntity) mAdapter.getItem(position)).selected = false;
                }
            }
        }

    }

    /**
     * 设置明星数据
     *
     * @param beanRoomStarList
     */
    public void setData(List<StarsRank.StarEntity> beanRoomStarList) {
        // The list goes to the adapter; this view keeps no copy of it.
        mAdapter.setData(beanRoomStarList);
    }

    public void setStarClickListener(AdapterView.OnItemClickListener listener) {
        mStarGridView.setOnItemClickListener(listener);
    }

    public void setOnTouchMoveListener(GiftGridView.OnTouchMoveListener listener) {
        mStarGridView.setOnTouchMoveListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mStarGridView.setOnScrollListener(listener);
    }

}
