/*
 * Six player callbacks; all take no arguments except onRotationChange, which gets an int rotation.
 */
package com.youku.laifeng.lib.diff.service.player;

public interface IPlayerListener {
    void onPlayerStart();

    void onPlayerLoading();

    void onPlayerEndLoading();

    void onRotationChange(int rotation);

    void onPlayerComplete();

    void onPlayerError();
}
