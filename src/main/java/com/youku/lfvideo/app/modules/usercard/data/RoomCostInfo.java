/*
 * Holds a string and six longs copied from the JSON keys ln, ee, ul, ue, rk, se and mi, and
 * carries them through a Parcel. It keeps the same keys as RoomActiveInfo apart from isF, sn, ns
 * and us. writeToParcel and createFromParcel must stay in the same field order and types.
 */
package com.youku.lfvideo.app.modules.usercard.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RoomCostInfo implements Parcelable {

    public String ln = "";
    public long ee = 0;
    public long ul = 0;
    public long ue = 0;
    public long rk = 0;
    public long se = 0;
    public long mi = 0;

    public RoomCostInfo(){

    }

      /**
       * An absent key gives "" or 0 through the opt getters rather than an exception.
       */
      public RoomCostInfo(JSONObject jsonObject){

          ln = jsonObject.optString("ln");
          ee = jsonObject.optLong("ee");
          ul = jsonObject.optLong("ul");
          ue = jsonObject.optLong("ue");
          rk = jsonObject.optLong("rk");
          se = jsonObject.optLong("se");
          mi = jsonObject.optLong("mi");

      }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here, one string then six longs, is the layout that createFromParcel
        // reads back.
        dest.writeString(ln);
        dest.writeLong(ee);
        dest.writeLong(ul);
        dest.writeLong(ue);
        dest.writeLong(rk);
        dest.writeLong(se);
        dest.writeLong(mi);
    }

    public static final Creator<RoomCostInfo> CREATOR = new Creator<RoomCostInfo>() {
        @Override
        public RoomCostInfo createFromParcel(Parcel in) {
            RoomCostInfo roomCostInfo = new RoomCostInfo();
            roomCostInfo.ln = in.readString();
            roomCostInfo.ee = in.readLong();
            roomCostInfo.ul = in.readLong();
            roomCostInfo.ue = in.readLong();
            roomCostInfo.rk = in.readLong();
            roomCostInfo.se = in.readLong();
            roomCostInfo.mi = in.readLong();

            return roomCostInfo;
        }

        @Override
        public RoomCostInfo[] newArray(int size) {
            return new RoomCostInfo[size];
        }
    };
}
