package com.youku.lfvideo.app.modules.user.model;

/**
 * The signed-in user's name and face, as the login screen reads them from the user data.
 */
public class UserInfoData {
    private String nickname;
    private String faceurl;
    private boolean islogin;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }
}
