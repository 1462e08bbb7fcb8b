/*
 * Holds the fan-wall events: attention changes, comment and feed deletion, praise and sign-in.
 * Each carries the ids a subscriber needs to find the affected item, and several also carry a
 * uniqueKey string alongside.
 */
package com.youku.laifeng.baselib.event.ugc;

/**
 * Events of the anchor dynamic (fan wall) pages.
 */
public class DynamicEvents {

	/** 关注了主播; the new role and right stay 0 when the poster does not know them. */
	public static class AttentionEvent {
		/**
		 * Nothing in this class assigns newRole or newRight, so they keep Java's default of 0.
		 */
		private int newRole;
		private int newRight;

		public int getNewRole() {
			return newRole;
		}

		public int getNewRight() {
			return newRight;
		}
	}

	/** 取消关注主播 */
	public static class CancelAttentionEvent {
		private int newRole;
		private int newRight;

		public int getNewRole() {
			return newRole;
		}

		public int getNewRight() {
			return newRight;
		}
	}

	/** 删除评论 */
	public static class DelCommentEvent {
		/**
		 * Private with a getter, unlike uniqueKey beside it, so comId cannot change after
		 * construction.
		 */
		private long comId;
		public String uniqueKey;

		public DelCommentEvent(long comId, String uniqueKey) {
			this.comId = comId;
			this.uniqueKey = uniqueKey;
		}

		public long getComId() {
			return comId;
		}
	}

	/** 删除动态; feedKey is "bid*type". */
	public static class DelFeedBodyEvent {
		/**
		 * With bid 12 and type 3 the key reads "12*3", the same pair that PariseEventBusObj
		 * carries as two ints.
		 */
		public String feedKey;
		public boolean refresh;

		public DelFeedBodyEvent(String feedKey, boolean refresh) {
			this.feedKey = feedKey;
			this.refresh = refresh;
		}
	}

	/** 点赞 */
	public static class PariseEventBusObj {
		public int bid;
		public int type;
		public String anchorId;
		public String uniqueKey;

		public PariseEventBusObj(int bid, int type, String anchorId, String uniqueKey) {
			this.bid = bid;
			this.type = type;
			this.anchorId = anchorId;
			this.uniqueKey = uniqueKey;
		}
	}

	/** 签到成功 */
	public static class SingInEvent {
		public String jsonString;
		public String anchorId;
		public boolean success;

		public SingInEvent(String jsonString, String anchorId, boolean success) {
			this.jsonString = jsonString;
			this.anchorId = anchorId;
			this.success = success;
		}
	}
}
