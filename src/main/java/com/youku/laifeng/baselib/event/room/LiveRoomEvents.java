/*
 * Holds the events of a live room as small data classes: classes with a constructor store its
 * arguments in public fields, and classes without fields are markers whose type alone is the
 * message.
 */
package com.youku.laifeng.baselib.event.room;

import com.youku.laifeng.baselib.support.model.RoomInfo;

public class LiveRoomEvents {

	public static class EnterLiveRoomAnchorDynamicEvent {
		public boolean enter;

		public EnterLiveRoomAnchorDynamicEvent(boolean enter) {
			this.enter = enter;
		}
	}

	/** 购买守护 */
	public static class LaunchBuyGuardEvent {
	}

	public static class LiveRoomExitEvent {
	}

	/** The user on the mic changed. */
	public static class MicUserUpdateEvent {
		/**
		 * A long id, unlike the string ids that some other events carry.
		 */
		public long userId;

		public MicUserUpdateEvent(long userId) {
			this.userId = userId;
		}
	}

	public static class MultiSendGiftEvent {
	}

	public static class NewAnchorRedPacketComing {
	}

	/** Reloads the web page at url. */
	public static class RefreshWebViewEvent {
		public String url;

		public RefreshWebViewEvent(String url) {
			this.url = url;
		}
	}

	/**
	 * Holds the RoomInfo reference as passed, so the poster and every subscriber share the same
	 * object.
	 */
	public static class RoomInfoAquiredEvent {
		public RoomInfo roomInfo;

		public RoomInfoAquiredEvent(RoomInfo roomInfo) {
			this.roomInfo = roomInfo;
		}
	}

	/** 任务总数 */
	public static class RoomTaskUpdateEvent {
		public int count;

		public RoomTaskUpdateEvent(int count) {
			this.count = count;
		}
	}

	/** 单个任务完成 */
	public static class TaskSingleNoticeEvent {
		/**
		 * Same single int field as the total and multi events; only the class tells the three
		 * apart.
		 */
		public int count;

		public TaskSingleNoticeEvent(int count) {
			this.count = count;
		}
	}

	/** 多个任务完成 */
	public static class TaskMutiNoticeEvent {
		public int count;

		public TaskMutiNoticeEvent(int count) {
			this.count = count;
		}
	}

	/** 屏幕亮灭 */
	public static class ScreenActionEvent {
		/**
		 * True when the screen turned on, false when it turned off.
		 */
		public boolean mScreenOn;

		public ScreenActionEvent(boolean screenOn) {
			this.mScreenOn = screenOn;
		}
	}

	public static class SetLiveRoomActivityToPortraitEvent {
	}

	public static class UpdateCoinEvent {
	}

	/** 关注或取消关注主播 */
	public static class UserAttentionEvent {
		public boolean attention;

		public UserAttentionEvent(boolean attention) {
			this.attention = attention;
		}
	}

	/** Interactive widget pushes, carrying the raw message JSON. */
	public static class WidgetCoinEvent {
		public String args;

		public WidgetCoinEvent(String args) {
			this.args = args;
		}
	}

	public static class WidgetConfigEvent {
		/**
		 * Raw message JSON like WidgetCoinEvent, but a separate type, so a subscriber can take
		 * config pushes without coin pushes.
		 */
		public String args;

		public WidgetConfigEvent(String args) {
			this.args = args;
		}
	}
}
