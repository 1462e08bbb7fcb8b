// Stand-in for the passport sign-in SDK (its helpers): not the real SDK. There is no device-risk SDK, so the
// device ids are empty.
package com.youku.usercenter.passport.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;

public class MiscUtil {
    public static String getUmid(Context context) {
        return "";
    }

    public static String getWua(Context context) {
        return "";
    }

    public static Drawable createButtonBackground(GradientDrawable drawable) {
        return drawable;
    }

    /** Puts a new fragment of the given class into the container. */
    public static void showFragment(Activity activity, Class<?> fragmentClass, int containerId, Bundle args,
                                    boolean addToBackStack) {
        if (activity == null) {
            return;
        }
        Fragment fragment = Fragment.instantiate(activity, fragmentClass.getName(), args);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
