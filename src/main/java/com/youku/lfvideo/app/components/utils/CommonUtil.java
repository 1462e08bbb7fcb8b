/*
 * Static helpers for input checks and login decisions. They cover phone and email format checks, a
 * network check that shows an error, an online-count formatter, and helpers that read the current
 * user or start login while remembering a room to open afterwards.
 */
package com.youku.lfvideo.app.components.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.lfvideo.app.application.LiveBaseApplication;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity_v2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * 判断是否为电话号
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts 11 digits beginning 13x, 15x except 154, 17x or 18x: "15912345678" matches and
        // "15412345678" does not. The class [^4,\D] admits any digit except 4.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean validateEmail(String email){
        //1.email包含@不是在首位或末尾
        int pos = email.indexOf("@");
        if (pos == -1 || pos == 0 || pos == email.length() - 1){ return false; }
        // Limit -1 keeps trailing empty strings, so an extra or trailing separator is still
        // counted as a part and rejected.
        String[] strings = email.split("@", -1);
        if (strings.length != 2){ return false; }
        //2.@前面的内容只能是字母,数字,下划线,横线,.
        CharSequence chars = (CharSequence) strings[0];
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            if(!Character.isLetter(c) && !Character.isDigit(c)
                    && c != '.'
                    && c != '_' && c != '-'){
                return false;
            }
        }
        //3.@后面的内容是字母或数字和.
        pos = strings[1].indexOf(".");
        if (pos == -1 || pos == 0 || pos == email.length() - 1){ return false; }
        strings = strings[1].split("\\.", -1);
        for (int j = 0; j < strings.length; j++) {
            chars = (CharSequence) strings[j];
            if (chars.length() == 0){ return false; }
            for (int i = 0; i < chars.length(); i++) {
                char c = chars.charAt(i);
                if(!Character.isLetter(c)
                        && !Character.isDigit(c)){
                    return false;
                }
            }
        }
        return true;
    }

    //登录
    public static void login(Context context) {
        // For a non-Activity context, nothing happens.
        if(context instanceof Activity){
            LoginRegisterUtils.login();
        }
    }


    //网络连接失败
    public static boolean showNetError(Context context) {
        boolean showNetError = false;
        boolean isConnected = NetWorkUtil.isNetworkConnected(context);
        // Returns true only when there is no connection, after the error message has been shown.
        if (!isConnected) {
            showNetError = true;
            ErrorContants.showerror(context, "网络连接失败，请稍后重试");
        }
        return showNetError;
    }

    /**
     * 格式化直播间在线人数，大于999999的话显示成999999+
     */
    public static String formatOnLinePeopleNumber(long peopleNumber){
        // 999999 stays "999999", while 1000000 becomes "999999+".
        return peopleNumber <= 999999 ? String.valueOf(peopleNumber) : "999999+";
    }

    public static void needLogin(Context context, Bundle bundle,
                                 LoginActivity_v2.LoginListener loginListener) {
        String roomId = "";
        if(bundle != null){
            roomId = bundle.getString("intent.room.id");
        }
        if (!TextUtils.isEmpty(roomId)) {
            LiveBaseApplication.sNeedOpenRoom = "lf://room/" + roomId;
            LiveBaseApplication.sNeedOpenRoomtype = 1;
        }
        LoginActivity_v2.needLogin(context, bundle, loginListener);
    }

    /**
     * 是否绑定手机号
     */
    public static boolean isBindPhone() {
        boolean isBind = false;
        BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
        if (userInfo != null) {
            String telPhone = userInfo.getTelPhone();
            // The user counts as bound only when the stored phone has exactly 11 characters; with
            // no user info, the result is false.
            if (!TextUtils.isEmpty(telPhone) && telPhone.length() == 11) {
                isBind = true;
            }
        }
        return isBind;
    }
    public static boolean isSelf(String anchorId){
        boolean isSelf=false;
        BeanUserInfo userInfo=UserInfo.getInstance().getUserInfo();
        // Returns false for an empty anchorId or when there is no user info; otherwise it is true
        // only when equals matches the user's id.
        if(!TextUtils.isEmpty(anchorId) && null!=userInfo){
            if(anchorId.equals(userInfo.getId())){
                isSelf=true;
            }
        }
        return isSelf;
    }
}
