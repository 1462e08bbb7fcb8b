/*
 * Holds one fan entry with a nickname, face URL, level, coin total and index URL. It is filled
 * from a JSON object or from a Parcel. writeToParcel and CREATOR must handle the five fields in
 * the same order and with the same types, or the values read back shift into the wrong fields.
 */
package com.youku.lfvideo.app.modules.usercard.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class FansInfo implements Parcelable {
    public String nickName = "";
    public String faceUrl= "";
    public int userLevel = 0;
    public long coins = 0;
    public String indexUrl = "";

    public FansInfo(){

    }

    /**
     * Each field takes the JSON key of the same name. A missing key yields "" for strings and 0
     * for numbers, which matches the field defaults.
     */
    public FansInfo(JSONObject jsonObject){
        nickName = jsonObject.optString("nickName");
        faceUrl = jsonObject.optString("faceUrl");
        userLevel = jsonObject.optInt("userLevel");
        coins = jsonObject.optLong("coins");
        indexUrl = jsonObject.optString("indexUrl");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(faceUrl);
        dest.writeInt(userLevel);
        dest.writeLong(coins);
        dest.writeString(indexUrl);
    }

    public static final Creator<FansInfo> CREATOR = new Creator<FansInfo>() {
        @Override
        public FansInfo createFromParcel(Parcel in) {
            // The fields are read in the order they were written: three strings and numbers
            // interleaved exactly as in writeToParcel.
            FansInfo fansInfo = new FansInfo();
            fansInfo.nickName = in.readString();
            fansInfo.faceUrl = in.readString();
            fansInfo.userLevel = in.readInt();
            fansInfo.coins = in.readLong();
            fansInfo.indexUrl = in.readString();
            return fansInfo;
        }

        @Override
        public FansInfo[] newArray(int size) {
            return new FansInfo[size];
        }
    };
}
