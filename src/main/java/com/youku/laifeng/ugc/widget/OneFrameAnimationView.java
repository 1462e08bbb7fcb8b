/*
 * Plays a one-shot animation on an image and then detaches the image from its parent.
 * startAnimation builds a set in which a scale from half to full size, centred on the view, runs
 * first and a fade to transparent starts only when the scale ends. The set holds its last frame,
 * and when it completes it queues the view's own removal.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Shows one sponsored gift: its image pops up, then fades, and the view removes itself.
 */
public class OneFrameAnimationView extends ImageView {

    private static final long POP_DURATION = 300;
    private static final long FADE_DURATION = 700;

    public OneFrameAnimationView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void startAnimation() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation pop = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(POP_DURATION);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        // The offset equals the pop's duration, so the fade starts at 300 ms and the whole set
        // ends at 300 + 700 = 1000 ms.
        fade.setStartOffset(POP_DURATION);
        fade.setDuration(FADE_DURATION);
        set.addAnimation(pop);
        set.addAnimation(fade);
        // Keeps the transparent final frame until the view is removed, so the image does not
        // reappear at full opacity in between.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to the view's message queue, so it runs after this callback
                // has returned rather than inside it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips removal when the view has already left its parent or the parent is
                        // not a ViewGroup.
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(OneFrameAnimationView.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(set);
    }
}
