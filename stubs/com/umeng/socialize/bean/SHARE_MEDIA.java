// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): not the real SDK.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
