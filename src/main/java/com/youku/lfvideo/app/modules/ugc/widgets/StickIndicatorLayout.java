/*
 * Builds two equal-weight tabs in code and forwards their clicks to a single optional listener. It
 * only recolours tabs and never selects them itself, so the owner calls toLeft or toRight after
 * handling a click.
 */
package com.youku.lfvideo.app.modules.ugc.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The two tabs of a fans wall under its sticky header: the posts (left) and the albums (right). */
public class StickIndicatorLayout extends LinearLayout {

    public interface LeftRightListener {
        void leftClick(View view);

        void rightClick(View view);
    }

    private final TextView mLeft;
    private final TextView mRight;
    /**
     * May stay null, in which case clicks are ignored; setLeftRightListener can replace it at any
     * time.
     */
    private LeftRightListener mListener;

    public StickIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mLeft = tab("动态");
        mRight = tab("相册");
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
        // Called in the constructor so the tabs have their colours, with the left one selected,
        // before any click.
        toLeft();
    }

    private TextView tab(String text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the row evenly between the tabs, whatever the length of
        // their text.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    public void setLeftRightListener(LeftRightListener listener) {
        mListener = listener;
    }

    /**
     * The selected tab gets the accent colour rgb(11, 171, 209) and the other turns gray.
     */
    public void toLeft() {
        mLeft.setTextColor(Color.rgb(0x0b, 0xab, 0xd1));
        mRight.setTextColor(Color.GRAY);
    }

    public void toRight() {
        mLeft.setTextColor(Color.GRAY);
        mRight.setTextColor(Color.rgb(0x0b, 0xab, 0xd1));
    }
}
