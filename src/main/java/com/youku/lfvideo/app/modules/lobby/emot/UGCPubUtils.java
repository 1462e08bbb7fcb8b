/*
 * Static helpers for swapping the soft keyboard with an emoticon panel: a default panel height in
 * pixels, the activity's content view, and calls that hide or show the keyboard through
 * InputMethodManager.
 */
package com.youku.lfvideo.app.modules.lobby.emot;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.youku.laifeng.baselib.utils.UIUtil;

/**
 * Soft keyboard helpers for the emoticon panel that takes the keyboard's place.
 */
public class UGCPubUtils {

    /** Height given to the panel: that of a usual soft keyboard. */
    private static final int DEF_KEYBOARD_HEIGHT_DP = 260;

    public static int getDefKeyboardHeight(Context context) {
        return UIUtil.dip2px(DEF_KEYBOARD_HEIGHT_DP);
    }

    public static View getRootView(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static void closeSoftKeyboard(Context context) {
        // Hiding needs a window token, so it works only for an Activity context with a focused
        // view. In any other case nothing happens.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public static void openSoftKeyboard(EditText editText) {
        // Focus comes first so the keyboard has a view to type into. SHOW_IMPLICIT asks for the
        // keyboard without forcing it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
