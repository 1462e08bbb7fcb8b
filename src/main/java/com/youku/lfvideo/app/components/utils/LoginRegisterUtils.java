/*
 * Starts the login screen from the application context and records a room to reopen once login
 * finishes; isLogin checks the stored login record.
 */
package com.youku.lfvideo.app.components.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.lfvideo.app.application.LiveBaseApplication;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity_v2;

public class LoginRegisterUtils {
    /**
     * 有参登录
     */
    public static void login(String roomid, boolean isFollow) {
        Intent intent = new Intent(LFBaseWidget.getApplicationContext(), LoginActivity_v2.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(isFollow){
            intent.putExtra("intent.data.come.from", 0);
        }
        if (!TextUtils.isEmpty(roomid)) {
            LiveBaseApplication.sNeedOpenRoom = "lf://room/" + roomid;
            LiveBaseApplication.sNeedOpenRoomtype = 1;
        }

        // roomid must be non-null, since equals is called on it; the no-argument login passes "".
        intent.putExtra("intent.room.id", roomid.equals("") ? "" : roomid);
        LFBaseWidget.getApplicationContext().startActivity(intent);
    }

    public static void login(){
        // A nonzero sRoomID is passed on as the room id, so login records it as the pending room;
        // zero logs in without one.
        if(LiveBaseApplication.sRoomID != 0){
            loginFromLive(String.valueOf(LiveBaseApplication.sRoomID));
        }else{
            login("", false);
        }
    }
    public static void loginFromLive(String roomid){
        login(roomid, false);
    }

    public static boolean isLogin(){
        LoginDBInfo.UserInfo userInfo = LoginDBInfo.getInstance(LFBaseWidget.getApplicationContext()).isAnyLoginInfo();
        // Only a record with mUserType 2 counts as logged in; any other type, or no record, gives
        // false.
        if(userInfo != null && userInfo.mUserType == 2){
            return true;
        }else{
            return false;
        }
    }
}
