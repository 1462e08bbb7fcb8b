/*
 * Parcelable wrapper around a list of SVRoomBean items that starts out as an empty ArrayList.
 */
package com.youku.laifeng.module.ugc.SVRoom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SVRoomList implements Parcelable {
    public List<SVRoomBean> items = new ArrayList<>();

    public SVRoomList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each item through SVRoomBean's own
        // writeToParcel.
        dest.writeTypedList(this.items);
    }

    public SVRoomList(Parcel in) {
        // Replaces the default empty list with a newly created one. A null list that was written
        // comes back as null, not as an empty list.
        this.items = in.createTypedArrayList(SVRoomBean.CREATOR);
    }

    public static final Parcelable.Creator<SVRoomList> CREATOR = new Parcelable.Creator<SVRoomList>() {
        @Override
        public SVRoomList createFromParcel(Parcel source) {
            return new SVRoomList(source);
        }

        @Override
        public SVRoomList[] newArray(int size) {
            return new SVRoomList[size];
        }
    };
}
