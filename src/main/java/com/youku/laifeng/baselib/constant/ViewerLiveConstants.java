/*
 * Intent extra keys and role values for live viewer rooms, a request/result code pair for sending
 * a red pack, and a static clearScreenFlag shared process-wide, false until some code sets it.
 */
package com.youku.laifeng.baselib.constant;

public class ViewerLiveConstants {
	public static final String KEY_ACTOR_ROOM_ID = "roomIdForActor";// 主播房间id
	public static final String KEY_ACTOR_VIEWER_DEFAULT_SHOW_INDEX = "actorViewDefaultShowIndex";// 主播房间默认分屏模式
	public static final String KEY_VIEWER_CELL_FRAGMENT_INDEX = "actorViewCellFragmentIndex";// 分屏模式下每个画面fragment的下标

	public static final String VALUE_ROOM_ROLES_ACTOR = "actor";// 主播
	public static final String VALUE_ROOM_ROLES_PEOPLE = "people";// 观众

	public static final int LANTCH_SEND_RED_PACK_REQ_CODE = 0x1010;
	public static final int LANTCH_SEND_RED_PACK_RES_CODE = 0x1011;

	public static boolean clearScreenFlag = false;
}
