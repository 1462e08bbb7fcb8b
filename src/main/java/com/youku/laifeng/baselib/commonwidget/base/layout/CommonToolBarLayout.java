/*
 * Builds a title bar in code from three TextViews stacked in one FrameLayout: a left view preset
 * to "返回", a centered title, and a right view that starts empty. Each tap on a side view goes to
 * the listener last set, and nothing happens while none is set. setCenterTitle and setRightText
 * share one helper that applies size, color and text together.
 */
package com.youku.laifeng.baselib.commonwidget.base.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The pages' title bar: a back button on the left, a title in the middle and an optional text
 * button on the right, whose taps go to a LeftRightListener.
 */
public class CommonToolBarLayout extends FrameLayout {

    public interface LeftRightListener {
        void leftClick(View v);

        void rightClick(View v);
    }

    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mRight;
    private LeftRightListener mListener;

    public CommonToolBarLayout(Context context) {
        this(context, null);
    }

    public CommonToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp converted to pixels for the current screen, e.g. 36 px at density 3; the side views
        // get it on left and right, the title gets none.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        mLeft = addText(Gravity.LEFT | Gravity.CENTER_VERTICAL, padding);
        mLeft.setText("返回");
        mTitle = addText(Gravity.CENTER, 0);
        // Added last, so where a long title overlaps it, the right view is drawn on top and takes
        // the taps.
        mRight = addText(Gravity.RIGHT | Gravity.CENTER_VERTICAL, padding);
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.leftClick(v);
                }
            }
        });
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.rightClick(v);
                }
            }
        });
    }

    private TextView addText(int gravity, int padding) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding, 0, padding, 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Full bar height with wrapped width, placed by the given gravity; the text is centered
        // inside its own view.
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return text;
    }

    public void setLeftRightListener(LeftRightListener listener) {
        mListener = listener;
    }

    public void setCenterTitle(int sizeSp, int colorRes, String title) {
        setText(mTitle, sizeSp, colorRes, title);
    }

    public void setRightText(int sizeSp, int colorRes, String text) {
        setText(mRight, sizeSp, colorRes, text);
    }

    public void setRightLayoutEnable(boolean enable) {
        // A disabled TextView takes no clicks, so rightClick stops until it is enabled again.
        mRight.setEnabled(enable);
    }

    private void setText(TextView view, int sizeSp, int colorRes, String text) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // colorRes must be a color resource id, not a color value, since it is looked up in the
        // resources.
        view.setTextColor(getResources().getColor(colorRes));
        view.setText(text);
    }
}
