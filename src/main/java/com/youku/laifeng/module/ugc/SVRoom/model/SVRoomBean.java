/*
 * Parcelable model holding a content string and an integer ownerType, which the field comment
 * calls the video type. Its CREATOR is what SVRoomList uses to rebuild its items, so the parcel
 * layout here is shared with that list.
 */
package com.youku.laifeng.module.ugc.SVRoom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SVRoomBean implements Parcelable {


    /**
     * content : 恐怖血腥现场！！狂热喜剧大放送~~~~
     * ownerType : 0
     */

    public String content;
    // 视频类型
    public int ownerType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string goes first and then the int; the Parcel constructor reads in exactly this
        // order.
        dest.writeString(this.content);
        dest.writeInt(this.ownerType);
    }

    public SVRoomBean() {
    }

    /**
     * Reading in a different order from writeToParcel would shift every later value, so the two
     * must change together.
     */
    public SVRoomBean(Parcel in) {
        this.content = in.readString();
        this.ownerType = in.readInt();
    }

    public static final Parcelable.Creator<SVRoomBean> CREATOR = new Parcelable.Creator<SVRoomBean>() {
        @Override
        public SVRoomBean createFromParcel(Parcel source) {
            return new SVRoomBean(source);
        }

        @Override
        public SVRoomBean[] newArray(int size) {
            return new SVRoomBean[size];
        }
    };
}
