package com.youku.laifeng.baselib.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One entry of the list that room pages flip through. Short video entries link to their
 * neighbours through prev and next and carry their video in mSVRoomBaseModel.
 */
public class RecommendRoomInfo implements Serializable, Parcelable {
	/** Parcelled as its serialized form, so the prev / next links travel with it. */
	public static final Creator<RecommendRoomInfo> CREATOR = new Creator<RecommendRoomInfo>() {
		@Override
		public RecommendRoomInfo createFromParcel(Parcel source) {
			return (RecommendRoomInfo) source.readSerializable();
		}

		@Override
		public RecommendRoomInfo[] newArray(int size) {
			return new RecommendRoomInfo[size];
		}
	};

	public int roomId;
	/** -1 until the room's info has loaded; the short video room sets 1 when it has, 0 when it failed. */
	public int status = -1;
	public int definition;
	public String url_list;
	public String faceUrlSmall;
	public String coverSourceUrl;
	public String cover_w400_h225_16to9;
	public boolean isActor;

	public long bid;
	public long ownId;
	public boolean isRepeat;
	public RecommendRoomInfo prev;
	public RecommendRoomInfo next;
	public SVRoomBaseModel mSVRoomBaseModel;

	/** 小视频 */
	public static class SVRoomBaseModel implements Serializable {
		public String vId;
		public String videoUrl;
		public String furl;
		public String content;
		public boolean showing;
		public boolean attention;
		public boolean liked;
		/** 点赞数, 评论数 */
		public long ln;
		public long cn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
}
