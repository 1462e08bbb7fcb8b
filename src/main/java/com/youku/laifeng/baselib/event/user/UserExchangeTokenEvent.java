package com.youku.laifeng.baselib.event.user;

/** Result of exchanging an old login token for a new one. */
public class UserExchangeTokenEvent {
	private boolean success;

	public UserExchangeTokenEvent(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
