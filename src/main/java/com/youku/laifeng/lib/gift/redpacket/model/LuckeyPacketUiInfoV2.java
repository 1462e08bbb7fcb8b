/*
 * Holds the display texts, state, id and sender details of a red packet's UI, and passes all
 * eleven fields through a Parcel. writeToParcel and the Parcel constructor must keep one identical
 * order: the five strings, then mId, state, userid, nickname, faceurl and aut.
 */
package com.youku.laifeng.lib.gift.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述: 红包的UI状态数据；
 */

public class LuckeyPacketUiInfoV2 implements Parcelable {

    /**
     * 红包的标题
     */
    public String mTitleText;
    /**
     * 红包的倒计时说明
     */
    public String mRobPacketCountdownText;
    /**
     * 红包的摘要信息二
     */
    public String mSecondSummaryText;
    /**
     * 红包的状态摘要信息
     */
    public String mStateSummaryText;
    /**
     * 红包的链接文字
     */
    public String mLinkText;
    /**
     * 红包当前的状态
     */
    public int state;
    /**
     * 红包的唯一id，跳转到查看更多需要;
     */
    public long mId;


    public int userid;
    public String nickname;
    public String faceurl;
    public int aut;

    public LuckeyPacketUiInfoV2() {
    }

    @Override
    public String toString() {
        // Leaves out userid, nickname, faceurl and aut, so log output does not show the sender.
        return "LuckeyPacketUiInfo{" +
                "mTitleText='" + mTitleText + '\'' +
                ", mRobPacketCountdownText='" + mRobPacketCountdownText + '\'' +
                ", mSecondSummaryText='" + mSecondSummaryText + '\'' +
                ", mStateSummaryText='" + mStateSummaryText + '\'' +
                ", mLinkText='" + mLinkText + '\'' +
                ", state=" + state +
                ", id=" + mId +
                '}';
    }

    /**
     * Mirrors writeToParcel read for read; mId is a long and must be read with readLong, or state
     * and every later field is misaligned.
     */
    protected LuckeyPacketUiInfoV2(Parcel in) {
        mTitleText = in.readString();
        mRobPacketCountdownText = in.readString();
        mSecondSummaryText = in.readString();
        mStateSummaryText = in.readString();
        mLinkText = in.readString();
        mId = in.readLong();
        state = in.readInt();
        userid = in.readInt();
        nickname = in.readString();
        faceurl = in.readString();
        aut = in.readInt();
    }

    public static final Creator<LuckeyPacketUiInfoV2> CREATOR = new Creator<LuckeyPacketUiInfoV2>() {
        @Override
        public LuckeyPacketUiInfoV2 createFromParcel(Parcel in) {
            return new LuckeyPacketUiInfoV2(in);
        }

        @Override
        public LuckeyPacketUiInfoV2[] newArray(int size) {
            return new LuckeyPacketUiInfoV2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor depends on; a new field must be
        // added at the same position on both sides.
        dest.writeString(mTitleText);
        dest.writeString(mRobPacketCountdownText);
        dest.writeString(mSecondSummaryText);
        dest.writeString(mStateSummaryText);
        dest.writeString(mLinkText);
        dest.writeLong(mId);
        dest.writeInt(state);


        // The sender fields go last, after state, matching the tail of the reading constructor.
        dest.writeInt(userid);
        dest.writeString(nickname);
        dest.writeString(faceurl);
        dest.writeInt(aut);
    }
}
