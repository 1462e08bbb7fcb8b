/*
 * Has no fields, so the type alone carries the signal to receivers.
 */
package com.youku.lfvideo.app.modules.lobby.event;

/**
 * 事件通知去自己的关注页
 */
public class GoToSelfFollowEvent {

	public GoToSelfFollowEvent() {
		
	}
}
