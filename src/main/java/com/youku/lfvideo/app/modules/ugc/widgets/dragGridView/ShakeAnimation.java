/*
 * Rotates a view about its centre from -degrees to +degrees and back. It restarts from the end
 * callback while mNeedShake is true, so clearing the flag stops the shake after the current cycle.
 */
package com.youku.lfvideo.app.modules.ugc.widgets.dragGridView;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.io.Serializable;

/** Rocks a grid cell by a few degrees while it is being edited; mNeedShake ends it. */
public class ShakeAnimation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public and read at the end of each cycle; set it true before calling doshakeAnimation, or
     * only one cycle runs.
     */
    public boolean mNeedShake;
    private final int mDegrees;

    public ShakeAnimation(int degrees) {
        mDegrees = degrees;
    }

    public void doshakeAnimation(final View view) {
        RotateAnimation rotate = new RotateAnimation(-mDegrees, mDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One repeat in reverse makes a full swing out and back, two 80 ms passes, so one cycle
        // takes 160 ms.
        rotate.setDuration(80);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setRepeatCount(1);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mNeedShake) {
                    doshakeAnimation(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(rotate);
    }
}
