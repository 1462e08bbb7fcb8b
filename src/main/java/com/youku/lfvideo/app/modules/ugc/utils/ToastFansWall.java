package com.youku.lfvideo.app.modules.ugc.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** The fans wall's toast: shown in the middle of the screen, above the input box. */
public class ToastFansWall {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
