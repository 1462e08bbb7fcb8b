/*
 * Ranking of anchors, with a title, a description and a list of StarEntity, made Parcelable so it
 * can travel in an Intent or Bundle. writeToParcel and the Parcel constructor handle the fields in
 * the same order, and each must keep that order.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StarsRank implements Parcelable {

    public String title;
    public String desc;
    public List<StarEntity> rank;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // A null rank round-trips as null through writeTypedList and createTypedArrayList, and
        // each element is written by StarEntity.writeToParcel.
        dest.writeTypedList(this.rank);
    }

    public StarsRank() {
    }

    protected StarsRank(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        // Rebuilds the list with StarEntity.CREATOR, so it reads exactly what writeTypedList
        // wrote.
        this.rank = in.createTypedArrayList(StarEntity.CREATOR);
    }

    public static final Parcelable.Creator<StarsRank> CREATOR = new Parcelable.Creator<StarsRank>() {
        @Override
        public StarsRank createFromParcel(Parcel source) {
            return new StarsRank(source);
        }

        @Override
        public StarsRank[] newArray(int size) {
            return new StarsRank[size];
        }
    };

    /**
     * One ranked anchor: name, room id, anchor id, resume, face image URL and coin count.
     */
    public static class StarEntity implements Parcelable {
        public String anchorName;
        public int roomId;
        public int anchorId;
        public String anchorResume;
        public String faceUrl;
        public long anchorCoin;
        /**
         * Not written to the parcel, so an unparceled copy always has selected false.
         */
        public boolean selected; // 前端

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.anchorName);
            dest.writeInt(this.roomId);
            dest.writeInt(this.anchorId);
            dest.writeString(this.anchorResume);
            dest.writeString(this.faceUrl);
            dest.writeLong(this.anchorCoin);
        }

        public StarEntity() {
        }

        /**
         * Mirrors writeToParcel field for field; reordering either side would shift every later
         * value.
         */
        protected StarEntity(Parcel in) {
            this.anchorName = in.readString();
            this.roomId = in.readInt();
            this.anchorId = in.readInt();
            this.anchorResume = in.readString();
            this.faceUrl = in.readString();
            this.anchorCoin = in.readLong();
        }

        public static final Parcelable.Creator<StarEntity> CREATOR = new Parcelable.Creator<StarEntity>() {
            @Override
            public StarEntity createFromParcel(Parcel source) {
                return new StarEntity(source);
            }

            @Override
            public StarEntity[] newArray(int size) {
                return new StarEntity[size];
            }
        };
    }
}
