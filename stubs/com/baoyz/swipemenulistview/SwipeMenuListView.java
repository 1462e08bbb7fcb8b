// Replacement for baoyz SwipeMenuListView: not the real library. A ListView whose rows show
// the menu built by the SwipeMenuCreator when swiped in the set direction, and hide it when
// swiped back or when a menu button's listener returns false.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        /** Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mDirection = DIRECTION_LEFT;
    private int mOpenPosition = INVALID_POSITION;
    private float mDownX;
    private int mDownPosition = INVALID_POSITION;
    private final int mSwipeSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSwipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the down point and the lift are read, so the menu opens or closes at once on
        // release; in the library the row slides with the finger and then settles open or shut.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                float dx = (ev.getX() - mDownX) * -mDirection;
                if (mDownPosition != INVALID_POSITION && dx > mSwipeSlop) {
                    setOpenPosition(mDownPosition);
                } else if (mOpenPosition != INVALID_POSITION && dx < -mSwipeSlop) {
                    setOpenPosition(INVALID_POSITION);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setOpenPosition(int position) {
        mOpenPosition = position;
        if (getAdapter() instanceof MenuAdapter) {
            ((MenuAdapter) getAdapter()).notifyChanged();
        }
    }

    /** Wraps each row of the caller's adapter with its menu. Positions and ids stay the caller's. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        private final android.database.DataSetObservable mObservable = new android.database.DataSetObservable();

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    mOpenPosition = INVALID_POSITION;
                    mObservable.notifyChanged();
                }

                @Override
                public void onInvalidated() {
                    mObservable.notifyInvalidated();
                }
            });
        }

        void notifyChanged() {
            mObservable.notifyChanged();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are not recycled (ITEM_VIEW_TYPE_IGNORE), so each one is built afresh.
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The caller's adapter always gets a null convertView and every row is rebuilt; the
            // library reuses its row layouts and hands their content views back to the caller's
            // adapter.
            View content = mAdapter.getView(position, null, row);
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // The creator is called again each time the open row is drawn, whereas the library
            // builds a menu when it creates a row layout.
            if (position == mOpenPosition && mMenuCreator != null) {
                final SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    SwipeMenuItem item = menu.getMenuItems().get(i);
                    TextView button = new TextView(getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setText(item.getTitle());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                    button.setTextColor(item.getTitleColor());
                    button.setBackground(item.getBackground());
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnMenuItemClickListener == null
                                    || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                                setOpenPosition(INVALID_POSITION);
                            }
                        }
                    });
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.getWidth(),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    if (mDirection == DIRECTION_LEFT) {
                        row.addView(button, lp);
                    } else {
                        row.addView(button, i, lp);
                    }
                }
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mObservable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // The caller's own view types are hidden here; the library passes on the wrapped
            // adapter's view type and view type count.
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
