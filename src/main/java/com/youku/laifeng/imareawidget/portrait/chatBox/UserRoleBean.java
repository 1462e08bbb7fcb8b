package com.youku.laifeng.imareawidget.portrait.chatBox;

/**
 * The last user-card request from the chat box: whether it came from a long press, and its sid,
 * so that only its answer opens the operations card.
 */
public class UserRoleBean {
    private static UserRoleBean sInstance;

    private boolean mLongPress;
    private String mSid = "";

    public static synchronized UserRoleBean getInstance() {
        if (sInstance == null) {
            sInstance = new UserRoleBean();
        }
        return sInstance;
    }

    public boolean isLongPress() {
        return mLongPress;
    }

    public void setLongPress(boolean longPress) {
        mLongPress = longPress;
    }

    public String getSid() {
        return mSid;
    }

    public void setSid(String sid) {
        mSid = sid;
    }
}
