/*
 * Hosts an EditBoxView4BroadCast in a full-width dialog pinned to the bottom of the window, and
 * asks for the soft keyboard when it opens. The dialog is its own dismiss listener: each time it
 * closes, the view passed to setBottomLayout is made visible again. This class never hides that
 * view itself.
 */
package com.youku.laifeng.imareawidget.landscape.input;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The landscape chat input, at the bottom of the screen over the room. The room's bottom bar,
 * hidden while it is up, shows again when it closes.
 */
public class InputDialog extends Dialog implements DialogInterface.OnDismissListener {
    private EditBoxView4BroadCast mEditBoxView;
    private View mBottomLayout;

    public InputDialog(Context context, int theme) {
        super(context, theme);
        mEditBoxView = new EditBoxView4BroadCast(context);
        setContentView(mEditBoxView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Requests the soft keyboard as the dialog window appears, so the user can type at
            // once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        setOnDismissListener(this);
    }

    public EditBoxView4BroadCast getEditBoxView4BroadCast() {
        return mEditBoxView;
    }

    public void setBottomLayout(View bottomLayout) {
        mBottomLayout = bottomLayout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With no bottom layout set, or after release, closing the dialog changes nothing outside
        // it.
        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops the reference, so a dismiss after this no longer touches the bottom bar.
     */
    public void release() {
        mBottomLayout = null;
    }
}
