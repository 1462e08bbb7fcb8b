/*
 * Adds spacing to a one- or two-column RecyclerView grid and paints divider drawables into that
 * spacing. Inset sizes and drawables come from the callback, keyed by span count and view type;
 * view types and list positions come from the adapter. getItemOffsets reserves the gaps and onDraw
 * paints into them at the same inset sizes. The layout manager and adapter are fetched once in the
 * constructor, so the decoration stays bound to those instances. Span counts other than 1 or 2,
 * and view types other than 0–2, leave the offsets unset.
 */
package com.youku.crazytogether.lobby.components.home.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.crazytogether.lobby.components.home.adapter.LobbyHomeSubNativeAdapter;
import com.youku.crazytogether.lobby.components.home.watcher.IRecyclerAdapterCallBack;
import com.youku.laifeng.baselib.utils.UIUtil;

public class LobbyHomeItemDecoration extends RecyclerView.ItemDecoration{
	IRecyclerAdapterCallBack mAdapterCallback;
	GridLayoutManager mGridLayoutManager;
	LobbyHomeSubNativeAdapter mRecyclerAdapter;
	
	public LobbyHomeItemDecoration(IRecyclerAdapterCallBack callBack) {
		super();
		if (callBack == null) {
			throw new IllegalArgumentException("callback must not be null.");
		}
		this.mAdapterCallback = callBack;
		// The callback's layout manager must be a GridLayoutManager, because this cast is
		// unchecked.
		mGridLayoutManager = (GridLayoutManager)mAdapterCallback.getRecyclerLayoutManager();
		mRecyclerAdapter = mAdapterCallback.getRecyclerViewAdapter();
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Type 0 gets a bottom gap and type 2 gets none. Type 1 gets a top gap in one column, or a
		// split grid gap in two columns.
		int position = parent.getChildAdapterPosition(view);
		int spanCount = mGridLayoutManager.getSpanCount();
		int adapterItemType = mRecyclerAdapter.getItemViewType(position);
		if (spanCount == 1) {
			switch(adapterItemType) {
				case 0:
					outRect.set(0, 0, 0, mAdapterCallback.getItemDecorationInsetValue(spanCount, adapterItemType));
					break;
				case 1:
					int positionInList = mRecyclerAdapter.realPosition(position);
					// The first type-1 item (realPosition 0) gets no top gap, so spacing appears
					// only between list items.
					outRect.set(0, positionInList == 0 ? 0 : mAdapterCallback.getItemDecorationInsetValue(spanCount, adapterItemType), 0, 0);
					break;
				case 2:
					outRect.set(0, 0, 0, 0);
					break;
			}
		}else if (spanCount == 2) {
			switch(adapterItemType) {
				case 0:
					outRect.set(0, 0, 0, mAdapterCallback.getItemDecorationInsetValue(spanCount, adapterItemType));
					break;
				case 1:
					int positionInList = mRecyclerAdapter.realPosition(position);
					// The column comes from realPosition, not the raw adapter position. For
					// example, realPosition 3 with 2 spans gives column 1.
					int column = positionInList % spanCount;
					getGridItemOffsets(outRect, positionInList, column, spanCount, adapterItemType);
					break;
				case 2:
					outRect.set(0, 0, 0, 0);
					break;
			}
		}
	}
	
	/**
	 * Splits one inset between neighbouring columns so outer edges get nothing. For value 20 and 2
	 * spans, column 0 gets left 0 and right 10, and column 1 gets left 10 and right 0. The middle
	 * gap is then 20. Integer division keeps the sum exact: for value 15, the rights and lefts are
	 * 8 and 7.
	 */
	private void getGridItemOffsets(Rect outRect, int position, int column, int spanCount, int adapterItemType) {
		int decorationValue =  mAdapterCallback.getItemDecorationInsetValue(spanCount, adapterItemType);
		outRect.left = column * decorationValue / spanCount;
		outRect.right = decorationValue - (column + 1) * decorationValue / spanCount;
		// Only rows after the first get a top gap.
		if(position>= spanCount) {
			outRect.top = decorationValue;
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (parent.getChildCount() == 0) {
			return;
		}
		int childCount = parent.getChildCount(); //Total number of current child views
		int spanCount = mGridLayoutManager.getSpanCount();  //The numbers of grid layout columns
		if (spanCount == 1) {
			int left =  parent.getPaddingLeft();
			int right = parent.getWidth() - parent.getPaddingRight();
			// Stops one short, so the last visible child gets no divider below it. Each line
			// starts at the child's bottom margin and is as tall as its inset.
			for (int i = 0; i < childCount - 1; i++) { 
				View child = parent.getChildAt(i);
				int position = parent.getChildLayoutPosition(child);
				int adapterItemType = mRecyclerAdapter.getItemViewType(position);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				int top = child.getBottom() + params.bottomMargin;
				int decorationValue =  mAdapterCallback.getItemDecorationInsetValue(spanCount, adapterItemType);
				int bottom = top + decorationValue;
				Drawable divider = mAdapterCallback.getItemDecorationDrawable(spanCount, adapterItemType);
				if (divider != null) {
					divider.setBounds(left, top, right, bottom);
					divider.draw(c);
				}
			}
		}else {
			// Despite its name, this holds the view type of adapter item 0. When that type is not
			// 0, full grid lines are drawn. When it is 0, only one full-width line is drawn, under
			// the first visible child.
			int positon = mRecyclerAdapter.getItemViewType(0);
			if (positon != 0) {  //no preface at the top
				drawHorizontalDividers(c, parent, spanCount);
				drawVerticalDividers(c, parent, spanCount);
			}else {
				View child =  parent.getChildAt(0);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				int left =  parent.getPaddingLeft();
				int right = parent.getWidth() - parent.getPaddingRight();
				int top = child.getBottom() + params.bottomMargin;
				int decorationValue = mAdapterCallback.getItemDecorationInsetValue(spanCount, positon);
				int bottom = top + decorationValue;
				Drawable divider = mAdapterCallback.getItemDecorationDrawable(spanCount, positon);
				if (divider != null) {
					divider.setBounds(left, top, right, bottom);
					divider.draw(c);
				}
			}
		}
	}
	
	private void drawHorizontalDividers(Canvas c, RecyclerView parent, int clumns) {
		int top = parent.getPaddingTop();
		// Vertical lines end 50dp above the bottom padding edge.
		int bottom = parent.getHeight() - parent.getPaddingBottom() - UIUtil.dip2px(50);
		// Only the first row's children are measured, and each line runs the full height from a
		// child's right edge, as wide as the inset.
		int count = Math.min(clumns, parent.getChildCount());
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int position = parent.getChildAdapterPosition(child);
			int adpterPosition = mRecyclerAdapter.getItemViewType(position);
			int decorationValue = mAdapterCallback.getItemDecorationInsetValue(clumns, adpterPosition);
			int left = child.getRight() + params.rightMargin;
			int right = left  + decorationValue;
			Drawable divider = mAdapterCallback.getItemDecorationDrawable(clumns, adpterPosition);
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		}
	}
	
	private void drawVerticalDividers(Canvas c, RecyclerView parent, int clumns) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();
		// Draws under every row except the last. With 5 children and 2 columns, rows is 2, so
		// lines go under children 0 and 2. With 4 children, remainder 0 drops rows to 1.
		int remainder = childCount % clumns;
		int rows = childCount / clumns;
		if (remainder == 0) { 
			rows -= 1;
		}
		for(int i = 0; i < rows; i++) {
			View child = parent.getChildAt(i * clumns);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int position = parent.getChildAdapterPosition(child);
			int adpterPosition = mRecyclerAdapter.getItemViewType(position);
			int decorationValue = mAdapterCallback.getItemDecorationInsetValue(clumns, adpterPosition);
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + decorationValue;
			Drawable divider = mAdapterCallback.getItemDecorationDrawable(clumns, adpterPosition);
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
	}
}
