/*
 * Parcelable room record that pairs an owner and a video, each a nested Parcelable class with its
 * own CREATOR, and links to the neighbouring SVRoomInfo objects through prev and next. Parcelling
 * follows those links recursively, so writing a room also writes the full objects its prev and
 * next refer to, and then theirs in turn. writeToParcel and the Parcel constructor handle the
 * fields in the same order: owner, video, prev, next, then isRepeat as a single byte.
 */
package com.youku.laifeng.module.ugc.SVRoom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SVRoomInfo implements Parcelable {

    public OwnerBean owner;
    public VideoBean video;
    /**
     * Neighbour links; each one is parcelled as a complete nested SVRoomInfo, or as null.
     */
    public SVRoomInfo prev;
    public SVRoomInfo next;
    /**
     * Defaults to false and is parcelled as 1 for true and 0 for false.
     */
    public boolean isRepeat = false;

    public SVRoomInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the concrete class name ahead of the object's data and also
        // accepts null, so any of the four references may be absent.
        dest.writeParcelable(this.owner, flags);
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.prev, flags);
        dest.writeParcelable(this.next, flags);
        dest.writeByte(this.isRepeat ? (byte) 1 : (byte) 0);
    }

    /**
     * Each readParcelable needs a class loader that can find the class named in the parcel; the
     * nested beans and SVRoomInfo are loaded through their own classes' loaders.
     */
    protected SVRoomInfo(Parcel in) {
        this.owner = in.readParcelable(OwnerBean.class.getClassLoader());
        this.video = in.readParcelable(VideoBean.class.getClassLoader());
        this.prev = in.readParcelable(SVRoomInfo.class.getClassLoader());
        this.next = in.readParcelable(SVRoomInfo.class.getClassLoader());
        // Any non-zero byte is read back as true.
        this.isRepeat = in.readByte() != 0;
    }

    /**
     * Parcel.readParcelable finds this field reflectively, including when it rebuilds the prev and
     * next links in the constructor above.
     */
    public static final Parcelable.Creator<SVRoomInfo> CREATOR = new Parcelable.Creator<SVRoomInfo>() {
        @Override
        public SVRoomInfo createFromParcel(Parcel source) {
            return new SVRoomInfo(source);
        }

        @Override
        public SVRoomInfo[] newArray(int size) {
            return new SVRoomInfo[size];
        }
    };

    /**
     * Owner profile data. It is parcelled in declaration order as long, int, string, int, string,
     * int, string, the two booleans as single bytes, then the final long.
     */
    public static class OwnerBean implements Parcelable {

        public long id;
        public int level;
        public String nickName;
        public int gender;
        public String birthday;
        public int city;
        public String faceUrl;
        public boolean showing;
        public boolean attention;
        public long roomId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeInt(this.level);
            dest.writeString(this.nickName);
            dest.writeInt(this.gender);
            dest.writeString(this.birthday);
            dest.writeInt(this.city);
            dest.writeString(this.faceUrl);
            dest.writeByte(this.showing ? (byte) 1 : (byte) 0);
            dest.writeByte(this.attention ? (byte) 1 : (byte) 0);
            dest.writeLong(this.roomId);
        }

        public OwnerBean() {
        }

        /**
         * Mirrors writeToParcel field by field; adding a field means adding it at the same
         * position on both sides.
         */
        protected OwnerBean(Parcel in) {
            this.id = in.readLong();
            this.level = in.readInt();
            this.nickName = in.readString();
            this.gender = in.readInt();
            this.birthday = in.readString();
            this.city = in.readInt();
            this.faceUrl = in.readString();
            this.showing = in.readByte() != 0;
            this.attention = in.readByte() != 0;
            this.roomId = in.readLong();
        }

        public static final Parcelable.Creator<OwnerBean> CREATOR = new Parcelable.Creator<OwnerBean>() {
            @Override
            public OwnerBean createFromParcel(Parcel source) {
                return new OwnerBean(source);
            }

            @Override
            public OwnerBean[] newArray(int size) {
                return new OwnerBean[size];
            }
        };
    }

    /**
     * Video data. The three longs ln, cn and sn are carried as they are, and liked is packed into
     * one byte.
     */
    public static class VideoBean implements Parcelable {

        public long id;
        public String content;
        public String videoId;
        public String nFurl;
        public boolean liked;
        public long ln;
        public long cn;
        public long sn;
        public int type;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.content);
            dest.writeString(this.videoId);
            dest.writeString(this.nFurl);
            dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
            dest.writeLong(this.ln);
            dest.writeLong(this.cn);
            dest.writeLong(this.sn);
            dest.writeInt(this.type);
        }

        public VideoBean() {
        }

        /**
         * Reads long, string, string, string, byte, three longs, then int, which is the order
         * writeToParcel uses.
         */
        protected VideoBean(Parcel in) {
            this.id = in.readLong();
            this.content = in.readString();
            this.videoId = in.readString();
            this.nFurl = in.readString();
            this.liked = in.readByte() != 0;
            this.ln = in.readLong();
            this.cn = in.readLong();
            this.sn = in.readLong();
            this.type = in.readInt();
        }

        public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel source) {
                return new VideoBean(source);
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };
    }
}
