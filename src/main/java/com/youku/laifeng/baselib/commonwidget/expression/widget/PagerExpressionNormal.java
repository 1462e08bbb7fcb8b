/*
 * Fills a 7-by-4 grid in code with image cells for a run of "f" expressions, blank fillers and a
 * final delete key. Every tap goes to one listener with the cell's resource name and drawable id.
 * init lays out the rows and buildCell makes each cell.
 */
package com.youku.laifeng.baselib.commonwidget.expression.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.commonwidget.expression.listener.IExpressionSelectListener;
import com.youku.laifeng.baselib.utils.UIUtil;

/**
 * A page of 4 rows of 7 cells: the "f" expressions of the given range, empty cells, and the delete
 * key in the last cell.
 */
public class PagerExpressionNormal extends PagerExpression {

    private static final int ROWS = 4;
    private static final int COLUMNS = 7;

    public PagerExpressionNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows expressions f[start] up to f[end - 1], at most 27 of them.
     */
    public void init(int start, int end, final IExpressionSelectListener listener) {
        // Clears earlier rows so init can be called again with another range.
        removeAllViews();
        int cells = ROWS * COLUMNS;
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            for (int col = 0; col < COLUMNS; col++) {
                int cell = row * COLUMNS + col;
                String resName;
                // The 28th cell is always the delete key, so a page holds 27 expressions: init(27,
                // 54) puts f027 in cell 0 through f053 in cell 26.
                if (cell == cells - 1) {
                    resName = "lf_delete";
                } else if (start + cell < end) {
                    // Zero-padded to three digits, e.g. 5 becomes "f005".
                    resName = String.format("f%03d", start + cell);
                } else {
                    resName = "lf_blank";
                }
                // Width 0 with weight 1 splits each row into seven equal columns, each 40dp high.
                line.addView(buildCell(resName, listener), new LinearLayout.LayoutParams(0, UIUtil.dip2px(40), 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View buildCell(final String resName, final IExpressionSelectListener listener) {
        ImageView cell = new ImageView(getContext());
        cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = UIUtil.dip2px(8);
        cell.setPadding(padding, padding, padding, padding);
        // Blank cells get no image and no click listener.
        if ("lf_blank".equals(resName)) {
            return cell;
        }
        // The delete key uses the library's own drawable; expressions are found by name in the app
        // package, where getIdentifier gives 0 for a name with no drawable.
        final int resId = "lf_delete".equals(resName) ? R.drawable.lf_emotion_del
                : getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
        cell.setImageResource(resId);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExpressionClick(resName, resId);
                }
            }
        });
        return cell;
    }
}
