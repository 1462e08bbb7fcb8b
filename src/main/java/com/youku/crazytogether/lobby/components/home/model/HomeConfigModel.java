package com.youku.crazytogether.lobby.components.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The home screen's tabs: one item per tab page.
 */
public class HomeConfigModel {

    public List<HomeConfigItemModel> items;

    /**
     * One tab: its title, the address its content comes from, whether it is a web page, and its
     * show type (1 one-column live list, 2 two-column live list, 3 short videos).
     */
    public static class HomeConfigItemModel implements Parcelable {
        public String title;
        public String url;
        public boolean showWeb;
        public int showType;

        public HomeConfigItemModel() {
        }

        protected HomeConfigItemModel(Parcel in) {
            title = in.readString();
            url = in.readString();
            showWeb = in.readByte() != 0;
            showType = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(url);
            dest.writeByte((byte) (showWeb ? 1 : 0));
            dest.writeInt(showType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HomeConfigItemModel> CREATOR = new Creator<HomeConfigItemModel>() {
            @Override
            public HomeConfigItemModel createFromParcel(Parcel in) {
                return new HomeConfigItemModel(in);
            }

            @Override
            public HomeConfigItemModel[] newArray(int size) {
                return new HomeConfigItemModel[size];
            }
        };
    }
}
