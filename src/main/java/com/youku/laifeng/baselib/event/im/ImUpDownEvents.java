/*
 * Wraps the answers to requests sent up the IM socket. Every subclass passes both values straight
 * to ResponseEvent and adds only its type, which tells a subscriber which request the answer
 * belongs to.
 */
package com.youku.laifeng.baselib.event.im;

/**
 * Answers to requests sent up the IM socket. isTimeOut is true when no answer came in time, and
 * then responseArgs is null.
 */
public class ImUpDownEvents {

	/**
	 * Differs from ImDownEvents.ResponseEvent by the isTimeOut flag; both fields are public and
	 * stored as given.
	 */
	public static class ResponseEvent {
		/**
		 * Check this before parsing responseArgs: on a timeout there is no JSON to read.
		 */
		public boolean isTimeOut;
		public String responseArgs;

		public ResponseEvent(boolean isTimeOut, String responseArgs) {
			this.isTimeOut = isTimeOut;
			this.responseArgs = responseArgs;
		}
	}

	public static class ActiveStageGetEvent extends ResponseEvent {
		public ActiveStageGetEvent(boolean isTimeOut, String responseArgs) {
			super(isTimeOut, responseArgs);
		}
	}

	public static class CommunityNoticeUpdateResponseEvent extends ResponseEvent {
		public CommunityNoticeUpdateResponseEvent(boolean isTimeOut, String responseArgs) {
			super(isTimeOut, responseArgs);
		}
	}

	public static class CommunityTaskInitResponseEvent extends ResponseEvent {
		public CommunityTaskInitResponseEvent(boolean isTimeOut, String responseArgs) {
			super(isTimeOut, responseArgs);
		}
	}

	/**
	 * The grab answer and the user-list answer are separate types, so a subscriber of one never
	 * receives the other.
	 */
	public static class GrabRedPackResponseEvent extends ResponseEvent {
		public GrabRedPackResponseEvent(boolean isTimeOut, String responseArgs) {
			super(isTimeOut, responseArgs);
		}
	}

	public static class GrabRedPackUserListResponseEvent extends ResponseEvent {
		public GrabRedPackUserListResponseEvent(boolean isTimeOut, String responseArgs) {
			super(isTimeOut, responseArgs);
		}
	}

	public static class MyHotCircleEvent extends ResponseEvent {
		public MyHotCircleEvent(boolean isTimeOut, String responseArgs) {
			super(isTimeOut, responseArgs);
		}
	}

	public static class NewUserCardPeopleXiuLiveEvent extends ResponseEvent {
		public NewUserCardPeopleXiuLiveEvent(boolean isTimeOut, String responseArgs) {
			super(isTimeOut, responseArgs);
		}
	}

	public static class SendChatMessageEvent extends ResponseEvent {
		public SendChatMessageEvent(boolean isTimeOut, String responseArgs) {
			super(isTimeOut, responseArgs);
		}
	}

	public static class SendGoldHornEvent extends ResponseEvent {
		public SendGoldHornEvent(boolean isTimeOut, String responseArgs) {
			super(isTimeOut, responseArgs);
		}
	}

	/**
	 * MyHotCircleEvent and TakeHotCircleEvent are distinct types even though both carry the same
	 * two fields.
	 */
	public static class TakeHotCircleEvent extends ResponseEvent {
		public TakeHotCircleEvent(boolean isTimeOut, String responseArgs) {
			super(isTimeOut, responseArgs);
		}
	}
}
