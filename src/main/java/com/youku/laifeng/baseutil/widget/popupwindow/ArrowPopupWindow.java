/*
 * A PopupWindow whose content is a vertical LinearLayout holding a text bubble and an ArrowView,
 * with the arrow above or below it. The setters only store colours, sizes, text and spans in the
 * views and fields. preShow then orders the two views by mArrowDirection, copies the bubble's
 * corner radius to the arrow, sets the content and measures it unconstrained, so subclasses can
 * read getContentWidth, getContentHeight and getArrowX before placing the window. setArrow must
 * come before preShow, because the arrow's height, and so its row, is 0 until it is set.
 */
package com.youku.laifeng.baseutil.widget.popupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Tip bubble: a rounded text box with an arrow above or below it. Configure it, then call preShow
 * (show for the tied subclass) before showing it. Sizes passed in are in dp, text sizes in sp and
 * colours are resource ids.
 */
public class ArrowPopupWindow extends PopupWindow {

    public enum ArrowDirection {
        TOP, BOTTOM
    }

    public enum ArrowSize {
        /**
         * 12 by 6 dp, which at density 3 is 36 by 18 px.
         */
        SMALL(12, 6);

        final int widthDp;
        final int heightDp;

        ArrowSize(int widthDp, int heightDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
        }
    }

    protected final Context mContext;
    private final float mDensity;
    private final TextView mTextView;
    private final ArrowView mArrowView;
    private final LinearLayout mContentLayout;
    private final GradientDrawable mBackground = new GradientDrawable();
    /**
     * Kept so setForegroundColorSpan can add spans to the current text and push it back to the
     * view.
     */
    private SpannableStringBuilder mText = new SpannableStringBuilder();
    private ArrowDirection mArrowDirection = ArrowDirection.BOTTOM;

    public ArrowPopupWindow(Context context) {
        super(context);
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextView = new TextView(context);
        mTextView.setBackgroundDrawable(mBackground);
        mArrowView = new ArrowView(context);
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        // A transparent drawable, so only the bubble and arrow show.
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setBackground(int colorRes, float radiusDp, int paddingHorizontalDp, int paddingVerticalDp) {
        mBackground.setColor(mContext.getResources().getColor(colorRes));
        // Converted to pixels; the same value is later copied to the arrow so the arrow avoids the
        // corners.
        mBackground.setCornerRadius(dp(radiusDp));
        mTextView.setPadding(dp(paddingHorizontalDp), dp(paddingVerticalDp), dp(paddingHorizontalDp),
                dp(paddingVerticalDp));
    }

    /** position is where the arrow sits along the bubble, from 0 (left) to 1 (right). */
    public void setArrow(int colorRes, float position, ArrowSize size) {
        mArrowView.mPaint.setColor(mContext.getResources().getColor(colorRes));
        mArrowView.mPosition = position;
        mArrowView.mArrowWidth = dp(size.widthDp);
        mArrowView.mArrowHeight = dp(size.heightDp);
    }

    public void setArrowDirection(ArrowDirection direction) {
        mArrowDirection = direction;
    }

    public void setText(String text, int colorRes, int textSizeSp) {
        // Null becomes empty, so mText is always a builder that spans can be added to.
        mText = new SpannableStringBuilder(text == null ? "" : text);
        mTextView.setTextColor(mContext.getResources().getColor(colorRes));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        mTextView.setText(mText);
    }

    /**
     * Unlike setText, this keeps the current text colour and any spans already on text.
     */
    public void setCharText(CharSequence text, int textSizeSp) {
        mText = new SpannableStringBuilder(text == null ? "" : text);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        mTextView.setText(mText);
    }

    public void setForegroundColorSpan(ForegroundColorSpan span, int start, int end, int flags) {
        // start and end index into the current mText; SpannableStringBuilder throws when they fall
        // outside it.
        mText.setSpan(span, start, end, flags);
        mTextView.setText(mText);
    }

    /** Lays out the bubble and arrow and measures the window, so its size is known before showing. */
    public void preShow() {
        // Clearing first lets preShow run again, for example after a direction change, without
        // adding the views twice.
        mContentLayout.removeAllViews();
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mArrowView.mArrowHeight);
        if (mArrowDirection == ArrowDirection.TOP) {
            mArrowView.mPointsUp = true;
            mContentLayout.addView(mArrowView, arrowParams);
            mContentLayout.addView(mTextView);
        } else {
            mArrowView.mPointsUp = false;
            mContentLayout.addView(mTextView);
            mContentLayout.addView(mArrowView, arrowParams);
        }
        // Read here, so setBackground must come before preShow for the arrow to clear the corners.
        mArrowView.mCornerRadius = mBackground.getCornerRadius();
        setContentView(mContentLayout);
        // UNSPECIFIED lets the layout take its natural size, which the content getters then
        // return.
        mContentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    protected int getContentWidth() {
        return mContentLayout.getMeasuredWidth();
    }

    protected int getContentHeight() {
        return mContentLayout.getMeasuredHeight();
    }

    /** Horizontal distance from the window's left edge to the arrow tip. */
    protected int getArrowX() {
        return (int) mArrowView.arrowCenter(getContentWidth());
    }

    protected int dp(float value) {
        // Rounds to the nearest pixel; 7 dp at density 1.5 is 10.5 and becomes 11.
        return (int) (value * mDensity + 0.5f);
    }

    private static class ArrowView extends View {
        final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path mPath = new Path();
        float mPosition = 0.5f;
        int mArrowWidth;
        int mArrowHeight;
        float mCornerRadius;
        boolean mPointsUp;

        ArrowView(Context context) {
            super(context);
        }

        /** The arrow stays clear of the bubble's rounded corners. */
        float arrowCenter(int width) {
            // With width 200, radius 8, arrow width 24 and position 0.02, min is 20 and max is
            // 180; 200 × 0.02 = 4 is clamped up to 20.
            float min = mCornerRadius + mArrowWidth / 2f;
            float max = width - mCornerRadius - mArrowWidth / 2f;
            return Math.max(min, Math.min(max, width * mPosition));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float center = arrowCenter(getWidth());
            float half = mArrowWidth / 2f;
            mPath.reset();
            // Pointing up, the base lies on the bottom edge and the tip at the top, touching the
            // bubble below; the other branch mirrors this.
            if (mPointsUp) {
                mPath.moveTo(center - half, getHeight());
                mPath.lineTo(center, 0);
                mPath.lineTo(center + half, getHeight());
            } else {
                mPath.moveTo(center - half, 0);
                mPath.lineTo(center, getHeight());
                mPath.lineTo(center + half, 0);
            }
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
