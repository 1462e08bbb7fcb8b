/*
 * Has no fields, so the type alone carries the signal to receivers.
 */
package com.youku.lfvideo.app.modules.lobby.event;

/**
 * 签到成功事件
 */
public class SignInSuccessEvent {

	public SignInSuccessEvent() {
		
	}
}
