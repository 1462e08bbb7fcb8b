/*
 * ImageView whose height follows its width by a ratio, with an optional cap, a cover drawable over
 * the lower part and a press overlay. XML attributes supply the ratio (4/3 when attributes are
 * given but the ratio is not), cover and press drawables, press color and a max height in dp.
 * onMeasure applies the ratio, onDraw paints the extras, and they are redrawn when the press state
 * changes.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.ugc.R;

public class keepScaleImageView extends ImageView {


    /**
     * Height divided by width; zero, the value when built without attributes, leaves measuring to
     * ImageView.
     */
    private float mRatio = 0f;
    private Drawable mCustomDrawable = null;
    private int mPressColor = -1;
    private Drawable mPressDrawable = null;
    /**
     * Max height in pixels, -1 when unset.
     */
    private int mMaxHeight = -1;

    public keepScaleImageView(Context context) {
        this(context, null);
    }

    public keepScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public keepScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KeepScaleImageView);

            mRatio = a.getFloat(R.styleable.KeepScaleImageView_scaleValue, 4f / 3f);
            int customResId = a.getResourceId(R.styleable.KeepScaleImageView_coverImage, -1);
            mPressColor = a.getColor(R.styleable.KeepScaleImageView_pressColor, -1);
            int customPressResId = a.getResourceId(R.styleable.KeepScaleImageView_pressDrawable, -1);
            // Read as a plain integer in dp and converted with UIUtil.dip2px; a value of 0 or
            // below leaves the height uncapped.
            int maxHeight = a.getInteger(R.styleable.KeepScaleImageView_maxHeight, -1);
            if (maxHeight > 0) {
                mMaxHeight = UIUtil.dip2px(maxHeight);
            }

            if(customPressResId != -1) {
                mPressDrawable = getContext().getResources().getDrawable(customPressResId);
            }

            if(customResId != -1) {
                mCustomDrawable = getContext().getResources().getDrawable(customResId);
            }

            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,  int heightMeasureSpec)
    {
        // The height is computed from the width, so with a ratio set the width mode must be
        // EXACTLY; any other mode throws.
        if(mRatio > 0f && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalArgumentException("KeepScaleImageView's MeasureSpec.getMode() must be MeasureSpec.EXACTLY.");
        }

        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        if (mRatio > 0f) {
            // For example, width 300 px at ratio 4/3 gives 400 px; with a 300 px cap the height
            // becomes 300.
            contentHeight = (int)(contentWidth * mRatio);
        }

        if (contentWidth > 0 && contentHeight > 0) {
            if (mMaxHeight > 0 && contentHeight > mMaxHeight) {
                contentHeight = mMaxHeight;
            }
            setMeasuredDimension(contentWidth,  contentHeight);
        } else {
            // Reached when the ratio or the width is 0; ImageView then measures as usual.
            super.onMeasure(widthMeasureSpec,  heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 绘制覆盖图
        if (mCustomDrawable != null) {
            // The cover starts a quarter of the way down: at height 400 it spans y 100 to 400
            // across the full width.
            mCustomDrawable.setBounds(0, height/4, width, height);
            mCustomDrawable.draw(canvas);
        }

        // The press color fills the whole canvas first, then the press drawable is drawn over it.
        if(isPressed()) {
            if (mPressColor != -1) {
                canvas.drawColor(mPressColor);
            }

            if(mPressDrawable != null) {
                mPressDrawable.setBounds(0, 0, width, height);
                mPressDrawable.draw(canvas);
            }
        }
    }


    /**
     * 设置图片比例
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
        // Posted so the layout pass for the new ratio runs later from the view's message queue.
        post(new Runnable() {
            public void run() {
                requestLayout();
            }
        });
    }


    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Redraws on every press state change, so the overlay in onDraw appears and clears with
        // it.
        invalidate();
    }

}
