/*
 * Holds one marker event with no fields; receiving its type is the whole message.
 */
package com.youku.laifeng.baselib.event.im;

public class ImEvents {

	/** 长连接已连上 */
	public static class SocketIMConnectedEvent {
	}
}
