/*
 * Holds one user's card data: profile fields, levels, live status, medals and role and rights
 * flags. It also holds nested spending and activity details and an array of top fans. An instance
 * is built either from a JSON object, with nested objects and arrays turned into RoomCostInfo,
 * RoomActiveInfo and FansInfo, or from a Parcel. The Parcel path writes and reads every field in
 * one fixed sequence. Any field added must go into the same place in both writeToParcel and
 * createFromParcel.
 */
package com.youku.lfvideo.app.modules.usercard.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCardInfo implements Parcelable {
    public String nickName = "";
    public long uid = 0;
    /**
     * The defaults here, such as birthday -1, survive only on the no-arg path. The JSON
     * constructor replaces them with opt results, so JSON without "birthday" gives 0, not -1, and
     * a missing "city" gives "".
     */
    public long birthday = -1;
    public String city = "火星";
    public int gender = 0;
    public String faceUrl= "";
    // 主播简介
    public String anchorResume = "";

    public long coin = 0;

    public int attentioned = 0;
    public long patronSaintEndTime = -1;

    public int ld = 0;
    public int lh = 0;

    // 用户角色
    public int userRole = 0;

    // 活跃等级
    public int activeLevel = 0;
    // 贡献等级
    public int consumerLevel = 0;


    // 魅力值
    public long starNum = 0;
    public long attentionedNum = 0;
    // 直播状态
    public int isShowing = 0;
    // 直播地址
    public String roomUri = "";
    // 徽章
    public int[] medal = new int[0];

    public long sysCurTime = 0;
    public int anchorLevel = 0;
    public int userLevel = 0;
    // 是否本地主播
    public boolean localAnchor = false;
    // 是否有圈子
    public boolean showCommunity = false;
    public int roles = 0;
    public int rights = 0;
    public RoomCostInfo consumerDetail;
    public RoomActiveInfo activeDetail;
    /**
     * After JSON parsing the array length equals the JSON array length. A slot whose entry cannot
     * be read as an object stays null.
     */
    public FansInfo[] topFans;

    /**
     * The CREATOR uses this constructor before it overwrites every field. It creates empty nested
     * objects so that a default instance has non-null details; topFans is left null and medal
     * stays empty.
     */
    public UserCardInfo(){
        consumerDetail = new RoomCostInfo();
        activeDetail = new RoomActiveInfo();

    }

      public UserCardInfo(JSONObject jsonObject){
          nickName = jsonObject.optString("nickName");
          uid = jsonObject.optLong("uid");
          birthday = jsonObject.optLong("birthday");
          city = jsonObject.optString("city");
          gender = jsonObject.optInt("gender");
          faceUrl = jsonObject.optString("faceUrl");
          anchorResume = jsonObject.optString("anchorResume");
          coin = jsonObject.optLong("coin");
          attentioned = jsonObject.optInt("attentioned");
          patronSaintEndTime = jsonObject.optLong("patronSaintEndTime");
          ld = jsonObject.optInt("ld");
          lh = jsonObject.optInt("lh");
          userRole = jsonObject.optInt("userRole");
          activeLevel = jsonObject.optInt("activeLevel");
          consumerLevel = jsonObject.optInt("consumerLevel");
          starNum = jsonObject.optLong("starNum");
          attentionedNum = jsonObject.optLong("attentionedNum");
          isShowing = jsonObject.optInt("isShowing");
          roomUri = jsonObject.optString("roomUri");
          // A medal entry that getInt cannot read throws, is caught and logged, and leaves 0 in
          // that slot while the other entries still load.
          JSONArray jsonArray = jsonObject.optJSONArray("medal");
          medal = new int[jsonArray.length()];
          for (int i = 0; i < jsonArray.length(); i++) {
              try {
                  medal[i] = jsonArray.getInt(i);
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }
          sysCurTime = jsonObject.optLong("sysCurTime");
          anchorLevel = jsonObject.optInt("anchorLevel");
          userLevel = jsonObject.optInt("userLevel");
          localAnchor = jsonObject.optBoolean("localAnchor");
          showCommunity = jsonObject.optBoolean("showCommunity");
          roles = jsonObject.optInt("roles");
          rights = jsonObject.optInt("rights");

          // The nested detail objects are built from their own sub-objects with the same opt-based
          // rules, where missing keys become 0 or "".
          consumerDetail = new RoomCostInfo(jsonObject.optJSONObject("consumerDetail"));
          activeDetail = new RoomActiveInfo(jsonObject.optJSONObject("activeDetail"));

          JSONArray fansJsonArray = jsonObject.optJSONArray("topFans");
          topFans = new FansInfo[fansJsonArray.length()];
          // Each fan entry is parsed on its own, so one bad entry does not stop the ones after it.
          for (int i = 0; i < fansJsonArray.length(); i++) {
              try {
                  topFans[i] = new FansInfo(fansJsonArray.getJSONObject(i));
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }

      }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeLong(uid);
        dest.writeLong(birthday);
        dest.writeString(city);
        dest.writeInt(gender);
        dest.writeString(faceUrl);
        dest.writeString(anchorResume);
        dest.writeLong(coin);
        dest.writeInt(attentioned);
        dest.writeLong(patronSaintEndTime);
        dest.writeInt(ld);
        dest.writeInt(lh);
        dest.writeInt(userRole);
        dest.writeInt(activeLevel);
        dest.writeInt(consumerLevel);
        dest.writeLong(starNum);
        dest.writeLong(attentionedNum);
        dest.writeInt(isShowing);
        dest.writeString(roomUri);
        // length first, so the reader can size the array before readIntArray
        dest.writeInt(medal.length);
        dest.writeIntArray(medal);
        dest.writeLong(sysCurTime);
        dest.writeInt(anchorLevel);
        dest.writeInt(userLevel);
        // Booleans travel as ints 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(localAnchor?1:0);
        dest.writeInt(showCommunity?1:0);
        dest.writeInt(roles);
        dest.writeInt(rights);
        // writeParcelable stores the class name with the object, which is why the reader passes a
        // class loader for each nested type.
        dest.writeParcelable(consumerDetail, flags);
        dest.writeParcelable(activeDetail, flags);
        // writeTypedArray writes the length and then each fan through FansInfo.writeToParcel.
        // createTypedArray with FansInfo.CREATOR rebuilds the array on the other side.
        dest.writeTypedArray(topFans, flags);
    }

    public static final Creator<UserCardInfo> CREATOR = new Creator<UserCardInfo>() {
        @Override
        public UserCardInfo createFromParcel(Parcel in) {
            UserCardInfo userCardInfo = new UserCardInfo();
            userCardInfo.nickName = in.readString();
            userCardInfo.uid = in.readLong();
            userCardInfo.birthday = in.readLong();
            userCardInfo.city = in.readString();
            userCardInfo.gender = in.readInt();
            userCardInfo.faceUrl = in.readString();
            userCardInfo.anchorResume = in.readString();
            userCardInfo.coin = in.readLong();
            userCardInfo.attentioned = in.readInt();
            userCardInfo.patronSaintEndTime = in.readLong();
            userCardInfo.ld = in.readInt();
            userCardInfo.lh = in.readInt();
            userCardInfo.userRole = in.readInt();
            userCardInfo.activeLevel = in.readInt();
            userCardInfo.consumerLevel = in.readInt();
            userCardInfo.starNum = in.readLong();
            userCardInfo.attentionedNum = in.readLong();
            userCardInfo.isShowing = in.readInt();
            userCardInfo.roomUri = in.readString();

            // readIntArray checks the length stored in the Parcel against the array it is given,
            // so the array is first sized from the count written before it.
            int medalNum = in.readInt();
            userCardInfo.medal = new int[medalNum];
            in.readIntArray(userCardInfo.medal);

            userCardInfo.sysCurTime = in.readLong();
            userCardInfo.anchorLevel = in.readInt();
            userCardInfo.userLevel = in.readInt();
            // Any stored value other than 1, including 0, reads back as false.
            userCardInfo.localAnchor = in.readInt() == 1;
            userCardInfo.showCommunity = in.readInt() == 1;
            userCardInfo.roles = in.readInt();
            userCardInfo.rights = in.readInt();
            // The empty detail objects made by the no-arg constructor are replaced here by the
            // ones restored from the Parcel.
            userCardInfo.consumerDetail = in.readParcelable(RoomCostInfo.class.getClassLoader());

            userCardInfo.activeDetail = in.readParcelable(RoomActiveInfo.class.getClassLoader());
            userCardInfo.topFans = in.createTypedArray(FansInfo.CREATOR);

            return userCardInfo;
        }

        @Override
        public UserCardInfo[] newArray(int size) {
            return new UserCardInfo[size];
        }
    };
}
