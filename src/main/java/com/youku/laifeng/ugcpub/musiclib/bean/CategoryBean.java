/*
 * Holds one category's id, name and icon, and lets it pass between Android components as a
 * Parcelable.
 */
package com.youku.laifeng.ugcpub.musiclib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A music library category as the server lists it.
 */
public class CategoryBean implements Parcelable {
    public int id;
    /**
     * These default to empty strings, so a bean built with the no-arg constructor has non-null
     * text.
     */
    public String name = "";
    public String icon = "";

    public CategoryBean() {
    }

    /**
     * Fields are read back in the same order writeToParcel writes them (id, name, icon). Changing
     * one order without the other mixes up the values.
     */
    protected CategoryBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
