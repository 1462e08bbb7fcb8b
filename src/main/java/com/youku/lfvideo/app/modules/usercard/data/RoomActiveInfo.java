/*
 * Holds a group of values copied from the JSON keys of the same names: isF as an int, ln and sn as
 * strings, and eight longs. The same values are written to and restored from a Parcel.
 * writeToParcel and createFromParcel must list the fields in identical order and types. A field
 * added to one but not the other misaligns every read after it. An instance made by the no-arg
 * constructor keeps "" and 0 defaults, so it can be written to a Parcel without nulls.
 */
package com.youku.lfvideo.app.modules.usercard.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RoomActiveInfo implements Parcelable {

    public int isF = 0;
    public String ln = "";
    public String sn = "";
    public long ee = 0;
    public long ul = 0;
    public long ns = 0;
    public long ue = 0;

    public long rk = 0;
    public long us = 0;
    public long se = 0;
    public long mi = 0;

    public RoomActiveInfo(){

    }

      /**
       * Each key is read with opt methods, so a key that is absent gives 0 or "" instead of
       * throwing.
       */
      public RoomActiveInfo(JSONObject jsonObject){

          isF = jsonObject.optInt("isF");
          ln = jsonObject.optString("ln");
          sn = jsonObject.optString("sn");
          ee = jsonObject.optLong("ee");
          ul = jsonObject.optLong("ul");
          ns = jsonObject.optLong("ns");
          ue = jsonObject.optLong("ue");
          rk = jsonObject.optLong("rk");
          us = jsonObject.optLong("us");
          se = jsonObject.optLong("se");
          mi = jsonObject.optLong("mi");

      }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: int, two strings, then ee, ul, ns, ue, rk, us,
        // se and mi as longs.
        dest.writeInt(isF);
        dest.writeString(ln);
        dest.writeString(sn);
        dest.writeLong(ee);
        dest.writeLong(ul);
        dest.writeLong(ns);
        dest.writeLong(ue);
        dest.writeLong(rk);
        dest.writeLong(us);
        dest.writeLong(se);
        dest.writeLong(mi);
    }

    public static final Creator<RoomActiveInfo> CREATOR = new Creator<RoomActiveInfo>() {
        @Override
        public RoomActiveInfo createFromParcel(Parcel in) {
            // The CREATOR starts from the no-arg instance and overwrites every field in the write
            // order above.
            RoomActiveInfo roomActiveInfo = new RoomActiveInfo();
            roomActiveInfo.isF = in.readInt();
            roomActiveInfo.ln = in.readString();
            roomActiveInfo.sn = in.readString();
            roomActiveInfo.ee = in.readLong();
            roomActiveInfo.ul = in.readLong();
            roomActiveInfo.ns = in.readLong();
            roomActiveInfo.ue = in.readLong();
            roomActiveInfo.rk = in.readLong();
            roomActiveInfo.us = in.readLong();
            roomActiveInfo.se = in.readLong();
            roomActiveInfo.mi = in.readLong();

            return roomActiveInfo;
        }

        @Override
        public RoomActiveInfo[] newArray(int size) {
            return new RoomActiveInfo[size];
        }
    };
}
