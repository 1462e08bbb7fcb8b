package com.youku.laifeng.baselib.constant;

/** Who is in a live room: the viewer or the actor, in a live (sopcast) or watched room. */
public enum RoomType {
	VIEWER_PEOPLE, VIEWER_ACTOR, SOPCAST_PEOPLE, SOPCAST_ACTOR
}
