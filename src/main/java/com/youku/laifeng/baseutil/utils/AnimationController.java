package com.youku.laifeng.baseutil.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Show and hide animations. The "in" animations make the view visible as they begin; the
 * "out" animations set it GONE when they end. Durations and delays are in milliseconds.
 */
public class AnimationController {

    public void fadeIn(View view, long duration, long delay) {
        show(view, new AlphaAnimation(0f, 1f), duration, delay);
    }

    public void fadeOut(View view, long duration, long delay) {
        hide(view, new AlphaAnimation(1f, 0f), duration, delay);
    }

    public void scaleBigIn(View view, long duration, long delay) {
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new OvershootInterpolator());
        show(view, scale, duration, delay);
    }

    public void fromBottomFadeIn(View view, long duration, long delay) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        show(view, set, duration, delay);
    }

    public void fromBottomFadeOut(View view, long duration, long delay) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f));
        hide(view, set, duration, delay);
    }

    private void show(View view, Animation animation, long duration, long delay) {
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        // A GONE view is never drawn, so it must be visible for the animation to run; the
        // default fill-before keeps it at the start frame during the delay.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    private void hide(final View view, Animation animation, long duration, long delay) {
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        animation.setAnimationListener(new SimpleListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }

    private abstract static class SimpleListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
