/*
 * Defines three Parcelable classes that hold no fields, so an instance carries no data and its
 * type alone is the message. Because there are no fields, each Parcel constructor reads nothing
 * and each writeToParcel writes nothing, which keeps the two sides matched. Being Parcelable, they
 * can also be put into an Intent or Bundle.
 */
package com.youku.laifeng.ugcpub.musiclib.event;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicLibEvent {

    /**
     * An instance only marks that a selection happened and says nothing about which track was
     * picked.
     */
    public static class SelectMusicEvent implements Parcelable {

        public SelectMusicEvent() {
        }

        /**
         * Reads nothing because writeToParcel writes nothing; if a field is ever added, both
         * methods must handle it in the same order.
         */
        protected SelectMusicEvent(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        /**
         * Android looks this Creator up by the name CREATOR when it rebuilds the object from a
         * Parcel.
         */
        public static final Creator<SelectMusicEvent> CREATOR = new Creator<SelectMusicEvent>() {
            @Override
            public SelectMusicEvent createFromParcel(Parcel source) {
                return new SelectMusicEvent(source);
            }

            @Override
            public SelectMusicEvent[] newArray(int size) {
                return new SelectMusicEvent[size];
            }
        };
    }

    /**
     * Has the same empty layout as SelectMusicEvent, so it is told apart only by its class.
     */
    public static class FinishActivityEvent implements Parcelable {

        public FinishActivityEvent() {
        }

        protected FinishActivityEvent(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Creator<FinishActivityEvent> CREATOR = new Creator<FinishActivityEvent>() {
            @Override
            public FinishActivityEvent createFromParcel(Parcel source) {
                return new FinishActivityEvent(source);
            }

            @Override
            public FinishActivityEvent[] newArray(int size) {
                return new FinishActivityEvent[size];
            }
        };
    }

    /**
     * It is also empty, so a receiver learns only that this kind of notice was sent and gets no
     * details.
     */
    public static class DownloadNotifyEvent implements Parcelable {

        public DownloadNotifyEvent() {
        }

        protected DownloadNotifyEvent(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Creator<DownloadNotifyEvent> CREATOR = new Creator<DownloadNotifyEvent>() {
            @Override
            public DownloadNotifyEvent createFromParcel(Parcel source) {
                return new DownloadNotifyEvent(source);
            }

            @Override
            public DownloadNotifyEvent[] newArray(int size) {
                return new DownloadNotifyEvent[size];
            }
        };
    }
}
