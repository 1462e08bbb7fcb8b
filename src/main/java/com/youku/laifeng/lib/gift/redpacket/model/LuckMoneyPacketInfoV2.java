/*
 * Carries one red packet's fields between Android components as a Parcelable. Only delayTime,
 * remainderTime, remainderTimeInt, title and status are written and read back, so id, userid, aut,
 * faceUrl, roomid, nickName and beenRobSuccesed arrive in the copy as Java defaults (0, null,
 * false).
 */
package com.youku.laifeng.lib.gift.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述: 红包需要的数据体
 */

public class LuckMoneyPacketInfoV2 implements Parcelable {
    /**
     * Value of status that marks the countdown state; since it is 0, a newly constructed object
     * already holds it.
     */
    public static final int status_deley_time = 0;//倒计时状态
    public int delayTime;
    public long id;               // 红包id
    public int userid;
    public int aut;
    public String faceUrl;
    public int status;

    public String roomid;
    public boolean beenRobSuccesed = false;                 // 标记当前红包是否已经被我当前用户抢过

    public String remainderTime;    // 显示服务器传递过来的剩余时间
    public int remainderTimeInt;    // 整型 --> 开始倒计时
    public String title;            // 红包标题
    public String nickName;

    public LuckMoneyPacketInfoV2() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * alone shifts every later value.
     */
    protected LuckMoneyPacketInfoV2(Parcel in) {
        delayTime = in.readInt();
        remainderTime = in.readString();
        remainderTimeInt = in.readInt();
        title = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(delayTime);
        dest.writeString(remainderTime);
        dest.writeInt(remainderTimeInt);
        dest.writeString(title);
        dest.writeInt(status);
    }

    public static final Creator<LuckMoneyPacketInfoV2> CREATOR = new Creator<LuckMoneyPacketInfoV2>() {
        @Override
        public LuckMoneyPacketInfoV2 createFromParcel(Parcel in) {
            return new LuckMoneyPacketInfoV2(in);
        }

        @Override
        public LuckMoneyPacketInfoV2[] newArray(int size) {
            return new LuckMoneyPacketInfoV2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints only the five parcelled fields.
        return "LuckMoneyPacketInfo{" +
                "delayTime=" + delayTime +
                ", remainderTime='" + remainderTime + '\'' +
                ", remainderTimeInt=" + remainderTimeInt +
                ", title='" + title + '\'' +
                ", status=" + status +
                '}';
    }
}
