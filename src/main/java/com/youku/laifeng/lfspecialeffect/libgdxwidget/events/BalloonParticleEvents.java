package com.youku.laifeng.lfspecialeffect.libgdxwidget.events;

/**
 * Events of the balloon particles, posted on EventBus.
 */
public class BalloonParticleEvents {
    /** A gift balloon has finished flying. */
    public static class BalloonGiftParticleLifeCircleEnd {
    }
}
