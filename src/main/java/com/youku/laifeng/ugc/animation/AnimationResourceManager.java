package com.youku.laifeng.ugc.animation;

/**
 * Made once per process by LiveBaseApplication on a background task; nothing reads from it yet.
 */
public class AnimationResourceManager {
}
