/*
 * Hides the soft keyboard through InputMethodManager, using the window token of whichever view of
 * the activity has focus.
 */
package com.youku.laifeng.ugcpub.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UGCPubUtils {

    /** Hides the soft keyboard of the activity's focused view. */
    public static void closeSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
