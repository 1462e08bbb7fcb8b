/*
 * Login-related event payloads: a login change carrying the uid, an empty logout marker, and a
 * WXLogin payload that carries reqtype, code, url and state as given to its constructor.
 */
package com.youku.laifeng.baselib.event.user;

public class LoginEvent {
	/** 登录事件 */
	public static class Login_Change_Event {
		private String uid = "";

		public Login_Change_Event(String uid) {
			this.uid = uid;
		}

		public String getUid() {
			return uid;
		}
	}

	/** 登出事件 */
	public static class Logout_Change_Event {

	}

	public static class WXLogin_Event {
		public int reqtype;
		public String code;
		public String url;
		public String state;

		public WXLogin_Event(int reqtype, String code, String url, String state) {
			this.reqtype = reqtype;
			this.code = code;
			this.url = url;
			this.state = state;
		}
	}
}
