/*
 * Holds the events of a multi-broadcast room: a centered toast, the activity web window's state,
 * size and position, and field-less markers.
 */
package com.youku.laifeng.baselib.event.room;

public class MultBroadCastEvents {

	public static class ShowCenterToastEvent {
		/**
		 * Stored as given; the class has no setter, so the message is fixed once built.
		 */
		private String message;

		public ShowCenterToastEvent(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	/** Shows the activity web window, hides it to an icon, or clears it. */
	public static class WebviewStatus {
		public static final int StateWeb = 0;
		public static final int StateIcon = 1;
		public static final int StateClear = 2;

		/**
		 * Set as given; the constructor does not check it against the three constants.
		 */
		public int state;

		public WebviewStatus(int state) {
			this.state = state;
		}
	}

	public static class WebviewWindowConfig {
		public int width;
		public int height;
		public int top;
		public int left;

		/**
		 * Arguments run width, height, top, left, while WebviewWindowPostionChangeInfo takes left
		 * before top; mixing up the two orders swaps the offsets.
		 */
		public WebviewWindowConfig(int width, int height, int top, int left) {
			this.width = width;
			this.height = height;
			this.top = top;
			this.left = left;
		}
	}

	public static class WebviewWindowChangeInfo {
		public int width;
		public int height;

		/**
		 * Size only; a position change comes as its own event.
		 */
		public WebviewWindowChangeInfo(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public static class WebviewWindowPostionChangeInfo {
		public int left;
		public int top;

		public WebviewWindowPostionChangeInfo(int left, int top) {
			this.left = left;
			this.top = top;
		}
	}

	public static class chargeEvents {
	}

	public static class dismissActEvent {
	}

	public static class dismissEvent {
	}

	public static class dismissInteractEvent {
	}

	public static class refreshCoinEvent {
	}

	public static class showBottom {
	}

	public static class showTipsEvents {
	}
}
