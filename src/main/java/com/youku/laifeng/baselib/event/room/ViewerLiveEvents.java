/*
 * Holds the events of the viewer's live room as small data classes. Each constructor stores its
 * arguments in public fields, and classes with no fields are markers whose type alone carries the
 * message. Paired events such as attention and un-attention, or clear and resume screen, share one
 * field layout, so only the class tells them apart.
 */
package com.youku.laifeng.baselib.event.room;

import com.youku.laifeng.baselib.support.model.ActorRoomInfo;

/**
 * Events of the viewer's live room.
 */
public class ViewerLiveEvents {

	/** The room info has arrived. */
	public static class ActorRoomInfoGetEvent {
		public ActorRoomInfo roomInfo;

		public ActorRoomInfoGetEvent(ActorRoomInfo roomInfo) {
			this.roomInfo = roomInfo;
		}
	}

	/** @某人 */
	public static class AtUserEvent {
		/**
		 * The user name as a string, not an id.
		 */
		public String strUserName;

		public AtUserEvent(String strUserName) {
			this.strUserName = strUserName;
		}
	}

	/** 关注 */
	public static class AttentionUserEvent {
		/**
		 * A long user id, whereas ClickGiftBoxViewAvatar carries its user id as a String.
		 */
		public long mTargetUserId;

		public AttentionUserEvent(long targetUserId) {
			this.mTargetUserId = targetUserId;
		}
	}

	/** 取消关注 */
	public static class UnAttentionUserEvent {
		public long mTargetUserId;

		public UnAttentionUserEvent(long targetUserId) {
			this.mTargetUserId = targetUserId;
		}
	}

	/** 清屏 */
	public static class ClearScreenEvent {
		/**
		 * No range is checked; ResumeScreenEvent carries an int of the same kind.
		 */
		public int type;

		public ClearScreenEvent(int type) {
			this.type = type;
		}
	}

	/** 恢复清屏 */
	public static class ResumeScreenEvent {
		public int type;

		public ResumeScreenEvent(int type) {
			this.type = type;
		}
	}

	/** 点击礼物条上的用户头像 */
	public static class ClickGiftBoxViewAvatar {
		public String userId;

		public ClickGiftBoxViewAvatar(String userId) {
			this.userId = userId;
		}
	}

	public static class CommentLayoutDismissEvent {
		public boolean dismiss;

		public CommentLayoutDismissEvent(boolean dismiss) {
			this.dismiss = dismiss;
		}
	}

	public static class EditBoxClickEvent {
	}

	public static class ExpandStarSelectorEvent {
		public boolean expand;

		public ExpandStarSelectorEvent(boolean expand) {
			this.expand = expand;
		}
	}

	public static class FrozenVerticalFlipTouchEvent {
	}

	public static class HideSoftKeyBoardEvent {
		/**
		 * isHide and keyBoardHeight travel together, so one event gives a subscriber both the
		 * state and the height.
		 */
		public boolean isHide;
		public int keyBoardHeight;

		public HideSoftKeyBoardEvent(boolean isHide, int keyBoardHeight) {
			this.isHide = isHide;
			this.keyBoardHeight = keyBoardHeight;
		}
	}

	public static class PlayStarEffect {
	}

	public static class PlayerCompleteEvent {
	}

	public static class PlayerInterruptEvent {
	}

	/** 即将离开直播间 */
	public static class PreLeaveEvent {
	}

	public static class PrizeShareEvent {
	}

	public static class ReportEvent {
	}

	public static class ShareDismissEvent {
	}

	/**
	 * StartSopCastEvent and StopSopCastEvent are separate markers rather than one event with a
	 * flag.
	 */
	public static class StartSopCastEvent {
	}

	public static class StopSopCastEvent {
	}

	/** 分享成功 */
	public static class ViewerShareSuccessEvent {
		/**
		 * A String room id with an int share type; RedPacketShareSuccessEvent has the same fields
		 * and differs only by class.
		 */
		public String mRoomID;
		public int mType;

		public ViewerShareSuccessEvent(String roomID, int type) {
			this.mRoomID = roomID;
			this.mType = type;
		}
	}

	/** 红包分享成功 */
	public static class RedPacketShareSuccessEvent {
		public String mRoomID;
		public int mType;

		public RedPacketShareSuccessEvent(String roomID, int type) {
			this.mRoomID = roomID;
			this.mType = type;
		}
	}

	/** A click on the video view; key names the room page that the click came from. */
	public static class VideoViewClickEvent {
		public String key;

		public VideoViewClickEvent(String key) {
			this.key = key;
		}
	}

	public static class VideoViewClickEventWithKeyBoard {
		/**
		 * True when the soft keyboard is showing at the moment of the click.
		 */
		public boolean bKeyBoardShow;

		public VideoViewClickEventWithKeyBoard(boolean bKeyBoardShow) {
			this.bKeyBoardShow = bKeyBoardShow;
		}
	}

	/** 拉黑主播 */
	public static class laheiAvtorEvent {
		public boolean lahei;

		public laheiAvtorEvent(boolean lahei) {
			this.lahei = lahei;
		}
	}

	/** Whether live gifts are shown, from the global config. */
	public static class resumeliveGiftEvent {
		public boolean liveGift;

		public resumeliveGiftEvent(boolean liveGift) {
			this.liveGift = liveGift;
		}
	}
}
