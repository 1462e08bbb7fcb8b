/*
 * Parcelable carrier of paging state: a flag saying whether more data should be fetched, true by
 * default, and an array of long indices. Fields are written and read in the same order, the
 * boolean as one byte and then the array.
 */
package com.youku.laifeng.module.ugc.SVRoom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageFlipData implements Parcelable {

    /**
     * 是否拉取更多的数据
     */
    public boolean hasNext = true;

    public long[] index;

    public PageFlipData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hasNext ? (byte) 1 : (byte) 0);
        dest.writeLongArray(this.index);
    }

    protected PageFlipData(Parcel in) {
        this.hasNext = in.readByte() != 0;
        // createLongArray gives back null when a null array was written, so index can round-trip
        // as null.
        this.index = in.createLongArray();
    }

    public static final Creator<PageFlipData> CREATOR = new Creator<PageFlipData>() {
        @Override
        public PageFlipData createFromParcel(Parcel source) {
            return new PageFlipData(source);
        }

        @Override
        public PageFlipData[] newArray(int size) {
            return new PageFlipData[size];
        }
    };
}
