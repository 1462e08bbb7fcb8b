/*
 * Holds the pushes of the IM socket as typed wrappers around the raw message string. Two bases,
 * ArgsEvent with args and ResponseEvent with responseArgs, store the string as given; each
 * subclass adds nothing but its own type, so a subscriber picks the push it wants by class and
 * parses the JSON itself. EventLuckyGiftEvent is the one class with logic of its own, a room
 * filter over that string.
 */
package com.youku.laifeng.baselib.event.im;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes that the IM socket delivers. Each carries the raw message JSON, shaped
 * {"roomid":...,"body":{...}}.
 */
public class ImDownEvents {

	/**
	 * Base of the pushes that keep their JSON in args; the field is public and mutable, so every
	 * holder of the event sees any later change to it.
	 */
	public static class ArgsEvent {
		public String args;

		public ArgsEvent(String args) {
			this.args = args;
		}
	}

	/**
	 * Not the same type as ImUpDownEvents.ResponseEvent, which adds a timeout flag; both are
	 * nested classes in this package with one simple name, so code that uses both must name the
	 * outer class.
	 */
	public static class ResponseEvent {
		public String responseArgs;

		public ResponseEvent(String responseArgs) {
			this.responseArgs = responseArgs;
		}
	}

	public static class EnterRoomEvent extends ArgsEvent {
		public EnterRoomEvent(String args) {
			super(args);
		}
	}

	public static class AnchorLevelEvent extends ArgsEvent {
		public AnchorLevelEvent(String args) {
			super(args);
		}
	}

	public static class ChatMessageEvent extends ArgsEvent {
		public ChatMessageEvent(String args) {
			super(args);
		}
	}

	public static class GiftResetEvent extends ArgsEvent {
		public GiftResetEvent(String args) {
			super(args);
		}
	}

	public static class HornMessageEvent extends ArgsEvent {
		public HornMessageEvent(String args) {
			super(args);
		}
	}

	public static class MultOtherPraiseResponseEvent extends ArgsEvent {
		public MultOtherPraiseResponseEvent(String args) {
			super(args);
		}
	}

	public static class UserOtherPraiseResponseEvent extends ArgsEvent {
		public UserOtherPraiseResponseEvent(String args) {
			super(args);
		}
	}

	public static class PrizeEvent extends ArgsEvent {
		public PrizeEvent(String args) {
			super(args);
		}
	}

	public static class PurchaseGuardianUpdateEvent extends ArgsEvent {
		public PurchaseGuardianUpdateEvent(String args) {
			super(args);
		}
	}

	public static class RedPacketShare extends ArgsEvent {
		public RedPacketShare(String args) {
			super(args);
		}
	}

	public static class RoomHotEvent extends ArgsEvent {
		public RoomHotEvent(String args) {
			super(args);
		}
	}

	public static class SendBigGiftEvent extends ArgsEvent {
		public SendBigGiftEvent(String args) {
			super(args);
		}
	}

	public static class SendGiftEvent extends ArgsEvent {
		public SendGiftEvent(String args) {
			super(args);
		}
	}

	public static class SendStarImEvent extends ArgsEvent {
		public SendStarImEvent(String args) {
			super(args);
		}
	}

	public static class UserRoomKickOutEvent extends ArgsEvent {
		public UserRoomKickOutEvent(String args) {
			super(args);
		}
	}

	public static class UserRoomKickOutEventNewV30 extends ArgsEvent {
		public UserRoomKickOutEventNewV30(String args) {
			super(args);
		}
	}

	public static class ActiveStageUpdateAsyncEvent extends ResponseEvent {
		public ActiveStageUpdateAsyncEvent(String responseArgs) {
			super(responseArgs);
		}
	}

	public static class BroadcastEvent extends ResponseEvent {
		public BroadcastEvent(String responseArgs) {
			super(responseArgs);
		}
	}

	public static class HotcircleUpdateEvent extends ResponseEvent {
		public HotcircleUpdateEvent(String responseArgs) {
			super(responseArgs);
		}
	}

	public static class EventLuckyGiftEvent extends ResponseEvent {
		public EventLuckyGiftEvent(String responseArgs) {
			super(responseArgs);
		}

		/**
		 * True when the push belongs to the given room, that is when its "roomid" equals roomId.
		 */
		public boolean checkOPT(String roomId) {
			// Only the top-level "roomid" is read, not one inside body; optString turns a number
			// into text, so {"roomid":123} matches checkOPT("123"), and a missing key reads as an
			// empty string.
			try {
				return new JSONObject(responseArgs).optString("roomid").equals(roomId);
			} catch (JSONException e) {
				// Text that does not parse as a JSON object counts as another room's push, so the
				// caller drops it instead of getting an exception.
				return false;
			}
		}
	}
}
