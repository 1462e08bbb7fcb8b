// Replacement for RongCloud IM (io.rong.imlib.model.MessageContent): not the real SDK.
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo mUserInfo;

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
