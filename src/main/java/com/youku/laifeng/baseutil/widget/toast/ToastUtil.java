package com.youku.laifeng.baseutil.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts that may be requested from any thread; they are shown on the main thread with the
 * application context. A new toast replaces the one still showing.
 */
public class ToastUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY, true);
    }

    /** Shows msg near the top of the screen, yOffset pixels down. */
    public static void showToast(Context context, String msg, int yOffset) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, yOffset, true);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, Gravity.NO_GRAVITY, true);
    }

    public static void showCenterToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER, true);
    }

    public static void showHeaderToast(Context context, String msg) {
        showHeaderToast(context, msg, 2000, false);
    }

    /**
     * Shows msg at the top of the screen. A duration of 3000 ms or more shows it long; keepPrevious
     * leaves a toast that is still showing in place instead of cancelling it.
     */
    public static void showHeaderToast(Context context, String msg, int durationMs, boolean keepPrevious) {
        show(context, msg, durationMs >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, -1, !keepPrevious);
    }

    private static void show(Context context, String msg, int duration, int gravity, boolean cancelPrevious) {
        show(context, msg, duration, gravity, -1, cancelPrevious);
    }

    /** A yOffset of -1 means the default 64 dp for a toast at the top. */
    private static void show(Context context, final String msg, final int duration, final int gravity,
            final int yOffset, final boolean cancelPrevious) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (cancelPrevious && sToast != null) {
                    sToast.cancel();
                }
                Toast toast = Toast.makeText(appContext, msg, duration);
                if (gravity == Gravity.CENTER) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                } else if (gravity != Gravity.NO_GRAVITY) {
                    toast.setGravity(gravity, 0, yOffset >= 0 ? yOffset
                            : (int) (64 * appContext.getResources().getDisplayMetrics().density));
                }
                toast.show();
                sToast = toast;
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sMainHandler.post(task);
        }
    }
}
