package com.youku.laifeng.baselib.event.user;

/** 用户退出登录 */
public class UserLogoutEvent {
}
