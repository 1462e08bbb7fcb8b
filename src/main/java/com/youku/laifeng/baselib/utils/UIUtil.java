/*
 * Static helpers that mostly go through the application returned by LiveBaseApplication, so
 * resource lookups such as dip2px, getColor, getDrawable and getString only work once that
 * application exists. One Handler on the main looper backs getHandler, post and postDelayed, so
 * work posted from any thread runs on the main thread. Screen sizes are read from the default
 * display on each call, and the full-screen sizing helpers combine them with the status bar
 * height. The visibility, text and background setters skip null views, but the span, drawable and
 * margin helpers expect a non-null view. isFastDoubleClick keeps one static timestamp that every
 * caller shares.
 */
package com.youku.laifeng.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.youku.lfvideo.app.application.LiveBaseApplication;

/**
 * UI helpers: the application context, screen metrics, view visibility and the main thread.
 */
public class UIUtil {

    /**
     * Milliseconds, compared with differences of SystemClock.elapsedRealtime in isFastDoubleClick.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * One timestamp for the whole process, so an accepted click on any view blocks clicks on every
     * other view for the next 500 ms.
     */
    private static long sLastClickTime = 0;
    /**
     * Bound to the main looper when the class loads, so it can be created and used from any
     * thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return LiveBaseApplication.getApplication();
    }

    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * A background thread without a looper gets null from myLooper, which also gives false.
     */
    public static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Queues the runnable at the end of the main queue even when the caller is already on the main
     * thread, so it never runs inline.
     */
    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5, and 10 dp gives 15.
     */
    public static int dip2px(float dip) {
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(int colorResId) {
        return getContext().getResources().getColor(colorResId);
    }

    public static Drawable getDrawable(int drawableResId) {
        return getContext().getResources().getDrawable(drawableResId);
    }

    public static ColorDrawable getColorDrawable(int colorResId) {
        return new ColorDrawable(getColor(colorResId));
    }

    public static String getString(int stringResId) {
        return getContext().getResources().getString(stringResId);
    }

    /**
     * getMetrics reports the area given to apps, so it can leave out the navigation bar; width and
     * height follow the current rotation.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * getIdentifier returns 0 when the framework has no such dimen, and the method then gives 0
     * instead of throwing.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Reads the framework resource value, which says nothing about whether the bar is showing
     * right now; hasSoftKeys is the check for that.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the real display is taller or wider than the area given to apps, i.e. on-screen
     * navigation keys take part of it.
     */
    public static boolean hasSoftKeys(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(usable);
        return real.widthPixels - usable.widthPixels > 0 || real.heightPixels - usable.heightPixels > 0;
    }

    /**
     * getHeight is 0 until the decor view has been laid out once.
     */
    public static int getDecorViewHeight(Activity activity) {
        return activity.getWindow().getDecorView().getHeight();
    }

    public static View getRootView(Activity activity) {
        // The first child of the content frame is the root of the layout set with setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Height of the video area for a room type: 16:9 of the screen width for types 3 and 9
     * (landscape video rooms), 3:4 for the others.
     */
    public static int getUiVideoHeight(int roomType) {
        // Integer arithmetic truncates: a width of 1080 gives 1080 * 9 / 16 = 607 for types 3 and
        // 9 and 1080 * 3 / 4 = 810 otherwise.
        int width = getScreenWidth(getContext());
        if (roomType == 3 || roomType == 9) {
            return width * 9 / 16;
        }
        return width * 3 / 4;
    }

    /**
     * Height in pixels of a line of text at the given size, without the leading.
     */
    public static float getFontHeightOnlyText(float textSize) {
        // A new Paint with the default typeface on each call; ascent is negative, so descent minus
        // ascent is positive.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Whether this click follows the previous accepted one within 500 ms.
     */
    public static boolean isFastDoubleClick() {
        // elapsedRealtime is not moved by changes to the wall clock, so a clock change cannot
        // block clicks or let them through.
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the timestamp. With clicks at 1000, 1300 and 1600 ms, the
        // first is accepted, the second is rejected at 300 ms, and the third is accepted because
        // it is 600 ms after the last accepted one.
        sLastClickTime = now;
        return false;
    }

    public static boolean isVisiable(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Passing false makes each view VISIBLE, which also undoes INVISIBLE.
     */
    public static void setGone(boolean gone, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(gone ? View.GONE : View.VISIBLE);
            }
        }
    }

    public static void setGone(View view, boolean gone) {
        setGone(gone, view);
    }

    public static void setInvisible(boolean invisible, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    public static void setInvisible(View view, boolean invisible) {
        setInvisible(invisible, view);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Resource id 0 removes the background.
     */
    public static void setBackground(View view, int drawableResId) {
        if (view != null) {
            view.setBackgroundResource(drawableResId);
        }
    }

    public static GradientDrawable createRectangleDrawable(Context context, int fillColor, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // The stroke is the density cut to an int, at least 1 px: density 0.75 or 1.5 gives 1 px
        // and 3.0 gives 3 px. The radius is used as pixels, with no dp conversion.
        drawable.setStroke(Math.max(1, (int) context.getResources().getDisplayMetrics().density), strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            // Null text clears the view instead of showing "null".
            view.setText(text == null ? "" : text);
        }
    }

    public static void setTextViewContent(TextView view, String text) {
        setText(view, text);
    }

    /**
     * Colours the characters from start (inclusive) to end (exclusive) with the colour resource.
     */
    public static void setTextWithColorSpan(TextView view, String text, int start, int end, int colorResId) {
        // start and end must lie within the text, otherwise setSpan throws.
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(getColor(colorResId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /**
     * Puts the drawable left of the text with paddingDp between them; 0 removes it.
     */
    public static void setTextLeftDrawables(TextView view, int drawableResId, int paddingDp) {
        Drawable left = null;
        if (drawableResId != 0) {
            left = getDrawable(drawableResId);
            // setCompoundDrawables draws with the bounds as given, so without these intrinsic
            // bounds the drawable would have zero size and not show.
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        }
        // The top, right and bottom drawables are cleared too.
        view.setCompoundDrawables(left, null, null, null);
        // The padding is converted from dp and is set even when the drawable is removed.
        view.setCompoundDrawablePadding(dip2px(paddingDp));
    }

    /**
     * Sets the view's top margin to base + delta, where its layout params take margins.
     */
    public static void setMarginTopDelta(View view, int base, int delta) {
        // Params without margins are left unchanged without any signal; setLayoutParams is what
        // makes the new margin take effect.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = base + delta;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Sizes the view to the screen below the status bar.
     */
    public static void setViewFixFullScreen(View view) {
        Context context = view.getContext();
        // The screen height from getMetrics can already leave out the navigation bar, and the
        // status bar is subtracted on top of that.
        setViewSize(view, getScreenWidth(context), getScreenHeight(context) - getStatusBarHeight(context));
    }

    /**
     * Sizes the view to the whole screen, status bar included.
     */
    public static void setViewFixFullScreenIgnoreStateBar(View view) {
        Context context = view.getContext();
        setViewSize(view, getScreenWidth(context), getScreenHeight(context));
    }

    private static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view with no params yet gets plain LayoutParams; existing params keep their own type,
        // and with it any margins.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * Hides the system bars over the view; a swipe brings them back for a moment.
     */
    public static void setImmersionMode(View view) {
        // IMMERSIVE_STICKY exists from API 19, so older versions get no change.
        if (Build.VERSION.SDK_INT >= 19) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Dims each view to half opacity while it is pressed. The touch is not consumed.
     */
    public static void addClickEffect(View... views) {
        // One listener serves every view; it dims the v it receives, so each view changes only its
        // own alpha.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL arrives when a parent takes over the gesture, for example when it
                    // starts scrolling; without it the view would stay dimmed.
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        break;
                }
                // Returning false lets the view's own click and long-click handling go on.
                return false;
            }
        };
        for (View v : views) {
            if (v != null) {
                v.setOnTouchListener(listener);
            }
        }
    }

    public static void showSoftInputBox(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view, toggleSoftInput is used, which hides the keyboard if it is
            // already showing.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public static void hideSoftInputBox(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // Falls back to the decor view's window token, so the keyboard can be hidden even when
            // no view has focus.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
