package com.youku.lfvideo.app.modules.lobby.event;

/**
 * 主播主页，本人未读动态更新事件。
 */
public class AnchorSelfDynamicReadedEvent {

}
