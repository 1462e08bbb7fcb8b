/*
 * Has no fields, so the type alone carries the signal to receivers.
 */
package com.youku.lfvideo.app.modules.lobby.event;

/**
 * 保活闹钟事件监控
 */
public class NotifyKeepAlarmEvent {

	public NotifyKeepAlarmEvent() {
		
	}
}
