/*
 * Holds one music track's display text, cover images, download URL, category, download flag,
 * playback progress and two UI flags (selected and playing), and carries it between Android
 * components as a Parcelable. Equality and hash code depend only on id, so two beans with the same
 * id but different other fields count as the same item in sets, maps and list lookups. The Parcel
 * constructor must read the fields in exactly the order that writeToParcel writes them.
 */
package com.youku.laifeng.ugcpub.musiclib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicBean implements Parcelable {

    public long id;
    //歌曲默认封面
    public String image = "";
    //歌曲名
    public String name = "";
    //作者
    public String singer = "";
    //时长
    public long trackLength;
    //mp3下载地址
    public String url = "";
    public String icon = "";
    //分类的id
    public long categoryId;
    //是否下载
    public int isDownLoaded;
    //播放的进度
    public long progress;

    public boolean isSelected = false;
    public boolean isPlaying = false;

    public MusicBean() {
    }

    @Override
    public boolean equals(Object o) {
        return o != null && ((MusicBean) o).id == this.id;
    }

    @Override
    public int hashCode() {
        int result = 17;

        // The cast keeps only the low 32 bits of id, but equal ids still give equal hashes, as
        // equals needs; for id 5 the result is 31 * 17 + 5 = 532.
        result = 31 * result + (int) id;
        return result;
    }

    /**
     * Reads mirror writeToParcel field for field and type for type; a new field must be added at
     * the same position in both methods, or every later field is read wrongly.
     */
    protected MusicBean(Parcel in) {
        id = in.readLong();
        image = in.readString();
        name = in.readString();
        singer = in.readString();
        trackLength = in.readLong();
        url = in.readString();
        icon = in.readString();
        categoryId = in.readLong();
        isDownLoaded = in.readInt();
        progress = in.readLong();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        isSelected = in.readByte() != 0;
        isPlaying = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(singer);
        dest.writeLong(trackLength);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeLong(categoryId);
        dest.writeInt(isDownLoaded);
        dest.writeLong(progress);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isPlaying ? 1 : 0));
    }

    /**
     * Android finds this Creator by the name CREATOR to rebuild beans and arrays of beans from a
     * Parcel.
     */
    public static final Creator<MusicBean> CREATOR = new Creator<MusicBean>() {
        @Override
        public MusicBean createFromParcel(Parcel in) {
            return new MusicBean(in);
        }

        @Override
        public MusicBean[] newArray(int size) {
            return new MusicBean[size];
        }
    };
}
