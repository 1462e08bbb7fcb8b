package com.youku.laifeng.baselib.support.model;

/**
 * The room info answer of a show room, parsed from its "data": the room, its anchor, the current
 * user, the screen being shown, the room's gift settings and the user's state in the room.
 */
public class ActorRoomInfo {
	public RoomEntity room;
	public AnchorEntity anchor;
	public UserEntity user;
	public ScreenEntity screen;
	public GiftEntity gift;
	public RoomUserEntity roomUser;

	public static class RoomEntity {
		public long id;
		public int type;
		/** 1 while the room broadcasts */
		public int status;
		public long showId;
		public String theme;
		public String rollMsg;
		/** IM gate address and token */
		public String gate;
		public String token;
		public long uvTotal;
		public long popularityNum;
		public boolean shoppingCartSwitch;
	}

	public static class AnchorEntity {
		public long id;
		public String nickName;
		public String faceUrl;
		public String posterUrl;
		public int gender;
		public int star;
	}

	public static class UserEntity {
		public long id;
		public boolean attention;
		public int guizuLevel;
	}

	public static class ScreenEntity {
		public long id;
		public int onlineNum;
		public int hot;
	}

	public static class GiftEntity {
		public int num;
	}

	public static class RoomUserEntity {
		public boolean roomKickOut;
		public String roomKickOutMsg;
	}
}
