/*
 * Carries the id of a red packet that the user asks to grab.
 */
package com.youku.laifeng.baselib.event.imareawidget;

public class ImAreaEvents {

	/** 请求抢红包 */
	public static class RequestRedPacketEvent {
		public String id;

		public RequestRedPacketEvent(String id) {
			this.id = id;
		}
	}
}
