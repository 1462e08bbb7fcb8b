package com.youku.laifeng.baselib.commonwidget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A root layout that tells when the soft keyboard comes up or goes down, from the change of its
 * own height: a shrink or growth by more than a quarter of the screen height counts.
 */
public class SoftKeyBoardViewGroup extends FrameLayout {

    public interface SoftKeyBoardVisiablityChangedListener {
        void onSoftKeyBoardShow(int dy);

        void onSoftKeyBoardHide(int dy);
    }

    private SoftKeyBoardVisiablityChangedListener mListener;

    public SoftKeyBoardViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyBoardVisiablityChangedListener(SoftKeyBoardVisiablityChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        int dy = oldh - h;
        if (dy > threshold) {
            mListener.onSoftKeyBoardShow(dy);
        } else if (-dy > threshold) {
            mListener.onSoftKeyBoardHide(-dy);
        }
    }
}
