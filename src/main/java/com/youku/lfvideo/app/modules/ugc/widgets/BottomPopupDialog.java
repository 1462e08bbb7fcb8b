/*
 * Holds parallel arrays of labels and click listeners, builds one centered white row per label in
 * onCreate, and pins the window to the bottom at full width. Each row's tag is its index, which
 * onClick uses to find the matching listener before closing. Subclasses supply their own arrays
 * through the protected constructor.
 */
package com.youku.lfvideo.app.modules.ugc.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.lfvideo.core.R;

/**
 * Bottom sheet with a row per choice and a cancel row; a tap runs that row's listener and closes
 * the sheet. This one offers the album and the camera.
 */
public class BottomPopupDialog extends Dialog implements View.OnClickListener {

    private final String[] mLabels;
    private final View.OnClickListener[] mListeners;

    public BottomPopupDialog(Context context, View.OnClickListener albumListener,
                             View.OnClickListener cameraListener, View.OnClickListener cancelListener) {
        this(context, new String[]{"从相册选择", "拍照", "取消"},
                new View.OnClickListener[]{albumListener, cameraListener, cancelListener});
    }

    /**
     * The labels and listeners arrays must be the same length and in the same order, since a row's
     * index picks its listener.
     */
    protected BottomPopupDialog(Context context, String[] labels, View.OnClickListener[] listeners) {
        super(context, R.style.lf_BottomPopupDialogStyle);
        mLabels = labels;
        mListeners = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Row height is given in dp: with a density of 2.0 a row is (int)(50 × 2.0) = 100 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < mLabels.length; i++) {
            TextView row = new TextView(getContext());
            row.setText(mLabels[i]);
            row.setTextSize(16);
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER);
            row.setTag(i);
            row.setOnClickListener(this);
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }
        setContentView(content);
        // The window is widened to the screen and dropped to the bottom so the rows sit as a
        // sheet, and its height follows the row count.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // A null listener is allowed; that row then only closes the dialog. Calling cancel() also
        // fires any cancel listener set on the dialog.
        View.OnClickListener listener = mListeners[(Integer) v.getTag()];
        if (listener != null) {
            listener.onClick(v);
        }
        cancel();
    }
}
