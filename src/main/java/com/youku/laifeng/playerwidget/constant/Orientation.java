package com.youku.laifeng.playerwidget.constant;

/**
 * The screen orientation a player view is laid out for.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
