/*
 * Animates a layered record button between a recording look and a paused look. The image must be a
 * LayerDrawable whose first two layers are GradientDrawables. Layer 0 is wrapped as
 * mRecordInnerStroke and has its corner radius and bounds animated; layer 1 is wrapped as
 * mRecordOuterStroke and has its stroke width animated. Two 400 ms animator sets are built once in
 * the constructor and replayed, each play method cancels the other set first, and
 * clearAnimationState snaps the properties back to the start values.
 */
package com.youku.laifeng.ugcpub.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.laifeng.ugcpub.R;

public class RecordButton extends ImageView{

    private StrokeGradientDrawable mRecordInnerStroke;
    private StrokeGradientDrawable mRecordOuterStroke;

    private AnimatorSet startAnimation;
    private AnimatorSet pauseAnimation;

    //单位为px 初始化的时候会被重新赋值
    private int mBtnRecordPauseRadius;
    private int mBtnRecordStartRadius;
    private int mBtnRecordPauseSize;
    private int mBtnRecordStartSize;
    private int mBtnRecordPauseStrokeWidth;
    private int mBtnRecordStartStrokeWidth;
    private int mBtnRecordOffset;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Order matters: the dimensions must be converted before the animators are built, because the
     * animators take them as fixed start and end values, and the wrappers must exist before
     * initAnimations reads them.
     */
    private void init(){
        setImageResource(R.drawable.lf_record_record);
        initParams();
        initDrawables();
        initAnimations();
    }

    private void initParams(){
        mBtnRecordPauseRadius = dip2px(getContext(), 13);
        mBtnRecordStartRadius = dip2px(getContext(), 51);
        mBtnRecordPauseSize = dip2px(getContext(), 39);
        mBtnRecordStartSize = dip2px(getContext(), 51);
        mBtnRecordPauseStrokeWidth = dip2px(getContext(), 4);
        mBtnRecordStartStrokeWidth = dip2px(getContext(), 5);
        mBtnRecordOffset = dip2px(getContext(), 9.5f);
    }

    private void initDrawables(){
        // These casts throw ClassCastException if lf_record_record is not a layer list of gradient
        // shapes.
        LayerDrawable recordLayer = (LayerDrawable) getDrawable();
        GradientDrawable outerShape = (GradientDrawable) recordLayer.getDrawable(0);
        GradientDrawable innerShape = (GradientDrawable) recordLayer.getDrawable(1);
        mRecordInnerStroke = new StrokeGradientDrawable(outerShape);
        mRecordOuterStroke = new StrokeGradientDrawable(innerShape);
    }

    private void initAnimations(){

        //start animation
        final GradientDrawable innerShape = mRecordInnerStroke.getGradientDrawable();
        // The start set goes from the start values to the pause values: corner radius from 51 dp
        // to 13 dp, size from 51 dp to 39 dp and stroke from 5 dp to 4 dp, all converted to
        // pixels. The pause set below runs the same ranges backwards.
        ObjectAnimator cornerStartAnimation = ObjectAnimator.ofFloat(innerShape, "cornerRadius", mBtnRecordStartRadius, mBtnRecordPauseRadius);
        ValueAnimator sizeStartAnimation = ValueAnimator.ofInt(mBtnRecordStartSize, mBtnRecordPauseSize);
        sizeStartAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Keeps the resized square centred inside the full-size one, shifted by the
                // offset. At density 2, the start size is 102 px and the offset is 19 px. A value
                // of 78 gives (102 - 78) / 2 + 19 = 31, so the bounds are 31..109, and 102 gives
                // 19..121.
                int start = (mBtnRecordStartSize - value) / 2 + mBtnRecordOffset;
                innerShape.setBounds(start, start, value + start, value + start);
            }
        });

        ObjectAnimator strokeStartAnimation =
                ObjectAnimator.ofInt(mRecordOuterStroke, "strokeWidth", mBtnRecordStartStrokeWidth, mBtnRecordPauseStrokeWidth);

        startAnimation = new AnimatorSet();
        startAnimation.setDuration(400);
        startAnimation.playTogether(cornerStartAnimation, sizeStartAnimation, strokeStartAnimation);

        //pause animation
        ObjectAnimator cornerPauseAnimation = ObjectAnimator.ofFloat(innerShape, "cornerRadius", mBtnRecordPauseRadius, mBtnRecordStartRadius);
        ValueAnimator sizePauseAnimation = ValueAnimator.ofInt(mBtnRecordPauseSize, mBtnRecordStartSize);
        sizePauseAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                int start = (mBtnRecordStartSize - value) / 2 + mBtnRecordOffset;
                innerShape.setBounds(start, start, value + start, value + start);
            }
        });

        ObjectAnimator strokePauseAnimation =
                ObjectAnimator.ofInt(mRecordOuterStroke, "strokeWidth", mBtnRecordPauseStrokeWidth, mBtnRecordStartStrokeWidth);

        pauseAnimation = new AnimatorSet();
        pauseAnimation.setDuration(400);
        pauseAnimation.playTogether(cornerPauseAnimation, sizePauseAnimation, strokePauseAnimation);
    }

    /**
     * Play start animation.
     */
    public void playStartAnimation(){
        // Cancelling the pause set first stops two sets from writing the same properties at once.
        pauseAnimation.cancel();
        startAnimation.start();
    }

    /**
     * Play pause animation.
     */
    public void playPauseAnimation(){
        startAnimation.cancel();
        pauseAnimation.start();
    }

    /**
     * Clear all animation and reset drawable state to original state.
     */
    public void clearAnimationState(){
        // Cancels both sets, then writes the start-side values directly, matching where the pause
        // animation ends, with the stroke colour set to white.
        pauseAnimation.cancel();
        startAnimation.cancel();
        GradientDrawable inner =  mRecordInnerStroke.getGradientDrawable();
        GradientDrawable outer = mRecordOuterStroke.getGradientDrawable();
        inner.setBounds(mBtnRecordOffset, mBtnRecordOffset, mBtnRecordStartSize + mBtnRecordOffset, mBtnRecordStartSize + mBtnRecordOffset);
        outer.setStroke(mBtnRecordStartStrokeWidth, Color.WHITE);
        inner.setCornerRadius(mBtnRecordStartRadius);
    }


    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 9.5 dp at density 3 gives 28.5 + 0.5 = 29.
        return (int) (dipValue * scale + 0.5f);
    }


}
