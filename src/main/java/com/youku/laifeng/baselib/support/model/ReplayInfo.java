package com.youku.laifeng.baselib.support.model;

/**
 * The replay info answer, parsed from its "data": the replay, its room, its anchor and the current
 * user.
 */
public class ReplayInfo {
	public ReplayEntity replay;
	public RoomEntity room;
	public AnchorEntity anchor;
	public UserEntity user;

	public static class ReplayEntity {
		public long bid;
		public int type;
		public long roomId;
		public long screenId;
		public String replayUrl;
		public String content;
		public long startTime;
		public long hotNum;
		public long popularNum;
		public long uv;
	}

	public static class RoomEntity {
		public long id;
		public int type;
		public long masterId;
		public String rollMsg;
	}

	public static class AnchorEntity {
		public long id;
		public String nickName;
		public String faceUrl;
	}

	public static class UserEntity {
		public long id;
		public boolean attention;
	}
}
