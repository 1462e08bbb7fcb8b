/*
 * Wraps a HomeRecyclerView in the pull-to-refresh base as a vertical list with a colored
 * background. isReadyForPullStart lets a pull-down begin when the first laid-out child is at
 * adapter position 0 with its top at the list's top padding, or when that child has no adapter
 * position. isReadyForPullEnd allows a pull at the end at any time.
 */
package com.youku.crazytogether.lobby.components.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.youku.crazytogether.lobby.components.home.R;
import com.youku.laifeng.baselib.utils.UIUtil;

public class Pull2RefreshRecyclerView extends PullToRefreshBase<HomeRecyclerView> {

	public Pull2RefreshRecyclerView(Context context) {
		super(context);
	}

	public Pull2RefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		// 滚动方向
		return PullToRefreshBase.Orientation.VERTICAL;
	}

	@Override
	protected HomeRecyclerView createRefreshableView(Context context, AttributeSet attrs) {

		HomeRecyclerView view = new HomeRecyclerView(context, attrs);
		UIUtil.setBackground(view, UIUtil.getColorDrawable(R.color.lf_color_f1f1f1));

		return view;
	}

	@Override
	protected boolean isReadyForPullStart() {
		RecyclerView recyclerView = getRefreshableView();
		// A list with no children at all is not ready for a pull-down.
		if (recyclerView != null && recyclerView.getChildCount() > 0) {
			View firstView = recyclerView.getChildAt(0);
			if (recyclerView.getChildLayoutPosition(firstView) == 0) {
				Rect rect = new Rect();
				firstView.getHitRect(rect);
				// Comparing to the top padding rather than 0 lets a padded list count as scrolled
				// to the top when its first row touches the padding.
				if (rect.top == recyclerView.getPaddingTop()) {
					return true;
				}
			}
			// 当UI为空时，也能下拉刷新
			if (recyclerView.getChildLayoutPosition(firstView) == RecyclerView.NO_POSITION) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return true;
	}
}
