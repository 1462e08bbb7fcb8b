package com.youku.laifeng.usercontent.event;

/**
 * The user opened their follows, so the home screen stops offering anchors to follow.
 */
public class HomeAttentionRecommendPopForMyAttentionUi {
}
