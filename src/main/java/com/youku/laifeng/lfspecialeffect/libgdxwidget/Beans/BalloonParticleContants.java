package com.youku.laifeng.lfspecialeffect.libgdxwidget.Beans;

/**
 * Asset folders of the heart balloons. Each folder holds the image that heartballoon.p names.
 */
public class BalloonParticleContants {
    public static final String HEART_BALLOON = "balloon";
    public static final String HEART_BALLOON_SELF = "balloon_self";

    public static String getHeartBalloon(boolean isSelf) {
        return isSelf ? HEART_BALLOON_SELF : HEART_BALLOON;
    }
}
