package com.youku.laifeng.baselib.event.room;

public class EnterRoomLogicEvents {

	/**
	 * Posted before a room page opens; key identifies the new entry, so an open room page whose
	 * key differs can close itself.
	 */
	public static class SingleEnterRoomEvent {
		public String key;

		public SingleEnterRoomEvent(String key) {
			this.key = key;
		}
	}
}
