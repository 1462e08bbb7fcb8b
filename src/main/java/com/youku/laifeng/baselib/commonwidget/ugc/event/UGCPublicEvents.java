/*
 * Event classes that only carry data, with no behavior; each is built with its payload and read by
 * whoever receives it. Picture events expose their index through a getter, while the video events
 * and the delete event use public fields.
 */
package com.youku.laifeng.baselib.commonwidget.ugc.event;

/**
 * Progress of publishing a picture or video post. Picture events carry the index of the local
 * upload record, video events its upVid.
 */
public class UGCPublicEvents {

	/**
	 * Carries no data; receiving it is the whole message.
	 */
	public static class PublicMoodUGC_Success_Event {
	}

	/** The chosen pictures changed. */
	public static class PublicPictureUGC_Change_Event {
	}

	public static class PublicPictureUGC_CompressFail_Event {
	}

	/**
	 * Carries bid as a long, while the video success event carries bid as a String.
	 */
	public static class PublicPictureUGC_Delete_Success_Event {
		public long bid;

		public PublicPictureUGC_Delete_Success_Event(long bid) {
			this.bid = bid;
		}
	}

	public static class PublicPictureUGC_Send_Event {
		private String index;

		public PublicPictureUGC_Send_Event(String index) {
			this.index = index;
		}

		public String getIndex() {
			return index;
		}
	}

	public static class PublicPictureUGC_SendError_Event {
		private String index;

		public PublicPictureUGC_SendError_Event(String index) {
			this.index = index;
		}

		public String getIndex() {
			return index;
		}
	}

	public static class PublicPictureUGC_SendSuccess_Event {
		private String index;

		public PublicPictureUGC_SendSuccess_Event(String index) {
			this.index = index;
		}

		public String getIndex() {
			return index;
		}
	}

	public static class PublicVideoUGC_Send_Event {
		public String upVid;

		public PublicVideoUGC_Send_Event(String upVid) {
			this.upVid = upVid;
		}
	}

	public static class PublicVideoUGC_Fail_Event {
		public String upVid;

		public PublicVideoUGC_Fail_Event(String upVid) {
			this.upVid = upVid;
		}
	}

	/**
	 * Pairs the upVid with a bid and a thumbnail, all passed in as Strings.
	 */
	public static class PublicVideoUGC_Send_Sucess_Event {
		public String upVid;
		public String bid;
		public String thumbnail;

		public PublicVideoUGC_Send_Sucess_Event(String upVid, String bid, String thumbnail) {
			this.upVid = upVid;
			this.bid = bid;
			this.thumbnail = thumbnail;
		}
	}
}
