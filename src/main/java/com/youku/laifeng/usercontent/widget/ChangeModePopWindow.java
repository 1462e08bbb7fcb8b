/*
 * Builds a popup of two text rows, one for mode 0 and one for mode 1, colouring the row whose
 * number equals checked as selected. Each row's click first dismisses the window and then hands
 * the click to that row's own listener. Callers construct it and then call showPopupWindow with
 * the view to drop below.
 */
package com.youku.laifeng.usercontent.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Chooses how the user's posts are shown: as the list (0) or as albums (1). The checked mode is
 * highlighted; a choice runs its listener and closes the window.
 */
public class ChangeModePopWindow extends PopupWindow {

    public ChangeModePopWindow(Activity activity, int checked, View.OnClickListener listListener,
            View.OnClickListener atlasListener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // A checked value other than 0 or 1 highlights neither row.
        content.addView(item(activity, "动态", checked == 0, listListener));
        content.addView(item(activity, "相册", checked == 1, atlasListener));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with outside-touchable and the non-null background below, this lets a touch
        // outside the window or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView item(Activity activity, String text, boolean checked, final View.OnClickListener listener) {
        TextView item = new TextView(activity);
        // 12 dp in pixels, e.g. 36 px at density 3.0; the horizontal padding is twice that.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setGravity(Gravity.CENTER);
        item.setText(text);
        item.setTextColor(checked ? 0xFFFDC400 : 0xFF424448);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window closes before the listener runs, so a null listener throws only after
                // the popup is already gone.
                dismiss();
                listener.onClick(v);
            }
        });
        return item;
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }
}
