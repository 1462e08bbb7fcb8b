/*
 * Parcelable model for one row in a message-category list. A row holds a numeric category type, an
 * icon drawable id, a display title, preview text, a time, a count and extras such as face URL,
 * target user id and send status. setType stores the type and fills the matching icon and title
 * from the constants below, while the seven-argument constructor takes icon and title as given.
 * Instances cross Parcel boundaries through writeToParcel and the Parcel constructor, which must
 * read fields in exactly the order they are written.
 */
package com.youku.laifeng.messagesupport.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.laifeng.messagesupport.R;

import io.rong.imlib.model.Message;

public class UserMessageCategoryBean implements Parcelable {
    /**
     * These are the display titles for each category; setType copies the matching one into title.
     */
    public static final String TYPE_GIFT_TITLE = "礼物通知";
    public static final String TYPE_ACHIEVEMENT_TITLE = "成就奖励";
    public static final String TYPE_SYSTEM_TITLE = "系统通知";
    public static final String TYPE_ANCHOR_TITLE = "播客消息";
    public static final String TYPE_SERVICE_TITLE = "服务通知";
    public static final String TYPE_DYNAMIC_TITLE = "动态消息";
    public static final String TYPE_DYNAMIC_REPORT_TITLE = "动态报告";
    public static final String TYPE_PRIVATE_CHAT_UNATTENTION_TITLE = "未关注人消息";
    public static final String TYPE_OFFICAL_TITLE = "官方消息";

    /**
     * No constant uses 9 or 10, and 12 has no icon or title mapping in setType.
     */
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_ACHIEVEMENT = 2;
    public static final int TYPE_SYSTEM = 3;
    public static final int TYPE_SERVICE = 4;
    public static final int TYPE_ANCHOR = 5;
    public static final int TYPE_DYNAMIC = 6;
    public static final int TYPE_DYNAMIC_REPORT = 7;
    public static final int TYPE_OFFICIAL = 8;
    public static final int TYPE_PRIVATE_CHAT_UN_ATTENTION = 11;
    public static final int TYPE_PRIVATE_CHAT_ATTENTION = 12;

    /**
     * These are drawable resource ids from the generated R class, which can change between builds,
     * so store the type rather than these values.
     */
    public static final int RESID_GIFT = R.drawable.lf_user_msg_gift;
    public static final int RESID_ACHIEVEMENT = R.drawable.lf_user_msg_achievement;
    public static final int RESID_SYSTEM = R.drawable.lf_user_msg_system;
    public static final int RESID_ANCHOR = R.drawable.lf_user_msg_anchor;
    public static final int RESID_SERVICE = R.drawable.lf_user_msg_service;
    public static final int RESID_DYNAMIC = R.drawable.lf_user_msg_dynamic;
    public static final int RESID_DYNAMIC_REPORT = R.drawable.lf_user_msg_report;
    public static final int RESID_PRICATE_CHAT_UN_ATTENTION = R.drawable.lf_user_msg_un_attention_conversation;
    public static final int RESTID_OFFICIAL = R.drawable.lf_user_msg_official;

    public int type;
    public int resId;
    public String title;
    public String content;
    public long time;
    public long count;
    public long id;
    /**
     * These default to empty strings rather than null, so readers need no null check unless a
     * setter stores null.
     */
    public String faceUrl = "";
    public String targetUserId = "";
    /**
     * This is null until set, and its type comes from the RongCloud IM library's Message class.
     */
    public Message.SentStatus sendStatus = null;
    public boolean isSuperManager;

    /**
     * Leaves type at 0, which matches no category, with resId 0 and a null title until setType is
     * called.
     */
    public UserMessageCategoryBean() {

    }

    /**
     * Assigns resId and title verbatim instead of deriving them from type, so they can disagree
     * with what setType would pick.
     */
    public UserMessageCategoryBean(int type, int resId, String title, String content, long time, long count, long id) {
        this.type = type;
        this.resId = resId;
        this.title = title;
        this.content = content;
        this.time = time;
        this.count = count;
        this.id = id;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the type and, for a known category, overwrites resId and title; for example,
     * setType(4) gives RESID_SERVICE and the service title. For 12 or any unlisted value only type
     * changes, and the old icon and title stay.
     */
    public void setType(int type) {
        this.type = type;
        switch (this.type) {
            case TYPE_GIFT:
                this.resId = RESID_GIFT;
                this.title = TYPE_GIFT_TITLE;
                break;
            case TYPE_ACHIEVEMENT:
                this.resId = RESID_ACHIEVEMENT;
                this.title = TYPE_ACHIEVEMENT_TITLE;
                break;
            case TYPE_SYSTEM:
                this.resId = RESID_SYSTEM;
                this.title = TYPE_SYSTEM_TITLE;
                break;
            case TYPE_SERVICE:
                this.resId = RESID_SERVICE;
                this.title = TYPE_SERVICE_TITLE;
                break;
            case TYPE_ANCHOR:
                this.resId = RESID_ANCHOR;
                this.title = TYPE_ANCHOR_TITLE;
                break;
            case TYPE_DYNAMIC:
                this.resId = RESID_DYNAMIC;
                this.title = TYPE_DYNAMIC_TITLE;
                break;
            case TYPE_DYNAMIC_REPORT:
                this.resId = RESID_DYNAMIC_REPORT;
                this.title = TYPE_DYNAMIC_REPORT_TITLE;
                break;
            case TYPE_OFFICIAL:
                this.resId = RESTID_OFFICIAL;
                this.title = TYPE_OFFICAL_TITLE;
                break;
            case TYPE_PRIVATE_CHAT_UN_ATTENTION:
                this.resId = RESID_PRICATE_CHAT_UN_ATTENTION;
                this.title = TYPE_PRIVATE_CHAT_UNATTENTION_TITLE;
                break;
            default:
                break;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Message.SentStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Message.SentStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSuperManager(boolean isSuperManager) {
        this.isSuperManager = isSuperManager;
    }

    public boolean isSuperManager() {
        return isSuperManager;
    }

    /**
     * Reads the seven fields in the order writeToParcel wrote them: type, resId, title, content,
     * time, count, then the flag as a byte. A change to either method needs the matching change to
     * the other, or later values are read from the wrong offsets.
     */
    protected UserMessageCategoryBean(Parcel in) {
        this.type = in.readInt();
        this.resId = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.time = in.readLong();
        this.count = in.readLong();
        this.isSuperManager = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "UserMessageCategoryBean{" +
                "type=" + type +
                ", resId=" + resId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", count=" + count +
                '}';
    }

    /**
     * No file descriptors are held, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.resId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.time);
        dest.writeLong(this.count);
        // The flag is written as a byte, 1 or 0, and the Parcel constructor treats any non-zero
        // byte as true.
        dest.writeByte(this.isSuperManager ? (byte) 1 : (byte) 0);
    }

    /**
     * Lets Parcel rebuild instances through the protected constructor and allocate typed arrays of
     * them.
     */
    public static final Creator<UserMessageCategoryBean> CREATOR = new Creator<UserMessageCategoryBean>() {
        public UserMessageCategoryBean createFromParcel(Parcel source) {
            return new UserMessageCategoryBean(source);
        }

        public UserMessageCategoryBean[] newArray(int size) {
            return new UserMessageCategoryBean[size];
        }
    };
}
