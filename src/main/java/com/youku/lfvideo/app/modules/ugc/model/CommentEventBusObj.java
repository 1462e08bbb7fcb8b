/*
 * Carries six comment-related values, two ints and four strings, as a Parcelable so they can be
 * passed through a Parcel and rebuilt on the other side.
 */
package com.youku.lfvideo.app.modules.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentEventBusObj implements Parcelable{

    public int bid;
    public int type;
    public String toUserId;
    public String toUserName;
    public String userId;
    public String key;

    /**
     * Reads fields in exactly the order writeToParcel writes them: bid, type, then toUserId,
     * toUserName, userId, key; changing one order without the other would put values into the
     * wrong fields.
     */
    public static final Parcelable.Creator<CommentEventBusObj> CREATOR = new Parcelable.Creator<CommentEventBusObj>() {
        @Override
        public CommentEventBusObj createFromParcel(Parcel source) {
            CommentEventBusObj commentEventBusObj = new CommentEventBusObj();
            commentEventBusObj.bid = source.readInt();
            commentEventBusObj.type = source.readInt();
            commentEventBusObj.toUserId = source.readString();
            commentEventBusObj.toUserName = source.readString();
            commentEventBusObj.userId = source.readString();
            commentEventBusObj.key = source.readString();
            return commentEventBusObj;
        }

        @Override
        public CommentEventBusObj[] newArray(int size) {
            return new CommentEventBusObj[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bid);
        dest.writeInt(type);
        dest.writeString(toUserId);
        dest.writeString(toUserName);
        dest.writeString(userId);
        dest.writeString(key);
    }
}
