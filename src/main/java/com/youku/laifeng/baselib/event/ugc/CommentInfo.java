/*
 * Holds one fan-wall comment, built from a JSON object, copied from another instance, or rebuilt
 * from a Parcel, and ordered by its reply time tt. The JSON keys come from the ITEM_ constants.
 * The Parcel form is written by writeToParcel and read back by CREATOR in the same order. Both
 * paths also carry the inherited content and detail_type fields.
 */
package com.youku.laifeng.baselib.event.ugc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CommentInfo extends BaseFansWallDetailInfo implements Comparable,Parcelable{

    /**
     * Keys read by the JSON constructor; ITEM_CON fills the inherited content field rather than a
     * field declared here.
     */
    private final String ITEM_FURL = "furl";
    private final String ITEM_ID = "id";
	private final String ITEM_UID = "uid";
	private final String ITEM_ROLE = "role";
	private final String ITEM_UL = "ul";
	private final String ITEM_GENDER = "gender";
	private final String ITEM_NN = "nn";
	private final String ITEM_TUID = "tuid";
	private final String ITEM_TNN = "tnn";
	private final String ITEM_TT = "tt";
	private final String ITEM_CON = "con";




	public String furl = "";
	public long ID;
	public String uID;
	public int role; // 角色
	public int ul; // 用户等级
	public boolean gender; // 性别
	public String nn; // 用户昵称
	public String tuid; // 粉板树上一层的用户ID
	public String tnn; // 粉板树上一层的用户昵称
	public long tt; // 回复的时间 （时间戳）

	public CommentInfo(){
	}

	/**
	 * Each opt call falls back when a key is missing: an empty string for strings, 0 for numbers
	 * and false for gender. detail_type is not read here, so it keeps whatever the superclass
	 * gives it. jsonObject must not be null.
	 */
	public CommentInfo(JSONObject jsonObject){
        this.furl = jsonObject.optString(ITEM_FURL);
        this.ID = jsonObject.optLong(ITEM_ID);
		this.uID = jsonObject.optString(ITEM_UID);
        this.role = jsonObject.optInt(ITEM_ROLE);
        this.ul = jsonObject.optInt(ITEM_UL);
        this.gender = jsonObject.optBoolean(ITEM_GENDER);
        this.tuid = jsonObject.optString(ITEM_TUID);
        this.tnn = jsonObject.optString(ITEM_TNN);
        this.nn  = jsonObject.optString(ITEM_NN);
        this.tt  = jsonObject.optLong(ITEM_TT);
        this.content = jsonObject.optString(ITEM_CON);
	}

	/**
	 * Copies field by field, including the inherited content and detail_type. isFirstItem is not
	 * copied, so the copy starts with it false. String fields share the same immutable objects.
	 */
	public CommentInfo(CommentInfo info) {
        this.furl = info.furl;
        this.ID = info.ID;
		this.uID = info.uID;
        this.role = info.role;
        this.ul = info.ul;
        this.gender = info.gender;
        this.tuid = info.tuid;
        this.tnn = info.tnn;
        this.nn  = info.nn;
        this.tt  = info.tt;
        this.content = info.content;
        this.detail_type = info.detail_type;
	}

    /**
     * No constructor and no Parcel code here sets it, so a new, copied or unparceled instance has
     * it false until a caller assigns it.
     */
    public boolean isFirstItem;

	// 按时间升序排序
	@SuppressWarnings("rawtypes")
	@Override
	 public int compareTo(Object another) {
		// The cast throws ClassCastException if another is not a CommentInfo. Example: tt 100
		// against tt 200 gives -1, so a sorted list puts the earlier reply first.
		CommentInfo other = (CommentInfo)another;
		// Ascending by tt. Equal tt returns 0.
		return (this.tt > other.tt) ? 1 : ((this.tt < other.tt) ? -1 : 0);
	};

	public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {

		@Override
		public CommentInfo createFromParcel(Parcel source) {
			// The read order must match writeToParcel field for field, including ul before role.
			// isFirstItem is not parceled, so it comes back at its default.
			CommentInfo moodInfo = new CommentInfo();
			moodInfo.furl = source.readString();
			moodInfo.detail_type = source.readInt();
			moodInfo.ID = source.readLong();
			moodInfo.uID = source.readString();
			moodInfo.ul = source.readInt();
			moodInfo.role = source.readInt();
			moodInfo.gender = source.readByte() != 0;
			moodInfo.nn = source.readString();
			moodInfo.tuid = source.readString();
			moodInfo.tnn = source.readString();
			moodInfo.tt = source.readLong();
			moodInfo.content = source.readString();
			return moodInfo;
		}

		@Override
		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(furl);
		dest.writeInt(detail_type);
		dest.writeLong(ID);
		dest.writeString(uID);
		dest.writeInt(ul);
		dest.writeInt(role);
		// gender travels as one byte, 1 for true and 0 for false; createFromParcel reads any
		// non-zero byte as true.
		dest.writeByte((byte) (gender ? 1 : 0));
		dest.writeString(nn);
		dest.writeString(tuid);
		dest.writeString(tnn);
		dest.writeLong(tt);
		dest.writeString(content);
	}
}
