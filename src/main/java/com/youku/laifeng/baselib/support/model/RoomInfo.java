package com.youku.laifeng.baselib.support.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live room as the room pages hand it to each other: the room, its anchor, the current user's
 * relation to it and the screen being shown. Parcelable so that it travels in intents and
 * fragment arguments.
 */
public class RoomInfo implements Parcelable {
	public RoomEntity room;
	public AnchorEntity anchor;
	public UserEntity user;
	public ScreenEntity screen;

	public static class RoomEntity {
		public int id;
		public int type;
		public String notice;
		public boolean hotShow;
		public boolean anchorRankShow;
		public boolean fansRankShow;
		public int showOrder;
	}

	public static class AnchorEntity {
		public long id;
		public String nickName;
		public String faceUrl;
		public int gender;
		public int age;
		public String birthday;
		public int city;
		public int level;
		public int guizuLevel;
		public long hadBeans;
		public long needBeans;
		public long star;
		public long fansNum;
		public int[] medals;
	}

	public static class UserEntity {
		public long id;
		public String nickName;
		public boolean attention;
		public int goldLevel;
		public int activeLevel;
	}

	public static class ScreenEntity {
		public long hot;
	}

	public RoomInfo() {
	}

	/**
	 * Each part is preceded by a byte that says whether it is present; the read order matches
	 * writeToParcel field for field.
	 */
	protected RoomInfo(Parcel in) {
		if (in.readByte() != 0) {
			room = new RoomEntity();
			room.id = in.readInt();
			room.type = in.readInt();
			room.notice = in.readString();
			room.hotShow = in.readByte() != 0;
			room.anchorRankShow = in.readByte() != 0;
			room.fansRankShow = in.readByte() != 0;
			room.showOrder = in.readInt();
		}
		if (in.readByte() != 0) {
			anchor = new AnchorEntity();
			anchor.id = in.readLong();
			anchor.nickName = in.readString();
			anchor.faceUrl = in.readString();
			anchor.gender = in.readInt();
			anchor.age = in.readInt();
			anchor.birthday = in.readString();
			anchor.city = in.readInt();
			anchor.level = in.readInt();
			anchor.guizuLevel = in.readInt();
			anchor.hadBeans = in.readLong();
			anchor.needBeans = in.readLong();
			anchor.star = in.readLong();
			anchor.fansNum = in.readLong();
			anchor.medals = in.createIntArray();
		}
		if (in.readByte() != 0) {
			user = new UserEntity();
			user.id = in.readLong();
			user.nickName = in.readString();
			user.attention = in.readByte() != 0;
			user.goldLevel = in.readInt();
			user.activeLevel = in.readInt();
		}
		if (in.readByte() != 0) {
			screen = new ScreenEntity();
			screen.hot = in.readLong();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (room != null ? 1 : 0));
		if (room != null) {
			dest.writeInt(room.id);
			dest.writeInt(room.type);
			dest.writeString(room.notice);
			dest.writeByte((byte) (room.hotShow ? 1 : 0));
			dest.writeByte((byte) (room.anchorRankShow ? 1 : 0));
			dest.writeByte((byte) (room.fansRankShow ? 1 : 0));
			dest.writeInt(room.showOrder);
		}
		dest.writeByte((byte) (anchor != null ? 1 : 0));
		if (anchor != null) {
			dest.writeLong(anchor.id);
			dest.writeString(anchor.nickName);
			dest.writeString(anchor.faceUrl);
			dest.writeInt(anchor.gender);
			dest.writeInt(anchor.age);
			dest.writeString(anchor.birthday);
			dest.writeInt(anchor.city);
			dest.writeInt(anchor.level);
			dest.writeInt(anchor.guizuLevel);
			dest.writeLong(anchor.hadBeans);
			dest.writeLong(anchor.needBeans);
			dest.writeLong(anchor.star);
			dest.writeLong(anchor.fansNum);
			dest.writeIntArray(anchor.medals);
		}
		dest.writeByte((byte) (user != null ? 1 : 0));
		if (user != null) {
			dest.writeLong(user.id);
			dest.writeString(user.nickName);
			dest.writeByte((byte) (user.attention ? 1 : 0));
			dest.writeInt(user.goldLevel);
			dest.writeInt(user.activeLevel);
		}
		dest.writeByte((byte) (screen != null ? 1 : 0));
		if (screen != null) {
			dest.writeLong(screen.hot);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
		@Override
		public RoomInfo createFromParcel(Parcel in) {
			return new RoomInfo(in);
		}

		@Override
		public RoomInfo[] newArray(int size) {
			return new RoomInfo[size];
		}
	};
}
