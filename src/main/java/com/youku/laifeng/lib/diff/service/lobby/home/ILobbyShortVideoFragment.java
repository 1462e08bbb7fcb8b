/*
 * A single argument-free hook for a short video item click.
 */
package com.youku.laifeng.lib.diff.service.lobby.home;

public interface ILobbyShortVideoFragment {
    void short_video_item_click();
}
