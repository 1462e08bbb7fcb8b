/*
 * Serializable value pairing one video url with the action to take for it (download, cancel, shut
 * down the proxy, will play, current play), passed to the cache server in lists. equals and
 * hashCode compare urls case-insensitively so a HashSet can drop duplicates. Type takes part in
 * equality but not in the hash.
 */
package com.youku.laifeng.videocache.session;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 描述:该类描述了将要被缓存下载的视频,用于提交的list序列化传入代理,及释放下载任务传入代理。
 */
public class CacheVideo implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * 描述: 视频地址
     */
    public String url;
    /**
     * 描述: 0:需要缓存下载   1: cancel 2:代理要关闭了 3：即将播放的，取消该链接的下载，但是不关闭该连接对应的proxy。  4：当前正在播放的，要关闭这个视频的代理。
     */
    /**
     * 0:需要缓存下载
     */
    public static final int TYPE_DOWN = 0;
    /**
     *  1: cancel
     */
    public static final int TYPE_CANCEL = 1;
    /**
     * 2:代理要关闭了,关闭所有链接下载和代理链接
     */
    public static final int TYPE_SHUT_DOWN_PROXY = 2;
    /**
     * 3：即将播放的，取消该链接的下载，但是不关闭该连接对应的proxy。
     */
    public static final int TYPE_WILL_PLAY = 3;
    /**
     * 4：当前正在播放的，要关闭这个视频的代理。
     */
    public static final int TYPE_CURRENT_PLAY = 4;

    /**
     * Default for objects made with the no-argument constructor; toString prints it as unknown.
     */
    public static final int TYPE_UN_KNOWN = -1;
    /**
     * 描述: 值为上述int常量之一
     */
    public  int type = TYPE_UN_KNOWN;
    /**
     * 描述:默认构造
     */
    public CacheVideo() {
        super();
    }
    /**
     * 描述: 初始化对象的构造方法
     * @param url url
     * @param type 类型
     */
    public CacheVideo(String url, int type) {
        super();
        this.url = url;
        this.type = type;
    }
    /**
     * 描述: 判断两个CacheVideo对象是否相等，url忽略大小写比较，类型也须相同，用于HashSet去重
     */
    @Override
    public boolean equals(Object o) {
        // Two objects are equal only when the other's url is non-empty, matches this url ignoring
        // case, and the types match; an object with an empty url therefore equals only itself by
        // reference.
        boolean equal = false;
        if (o != null) {
            if (this == o) { // 内存地址相同
                equal = true;
            } else {
                if (o instanceof CacheVideo) {
                    CacheVideo vo = (CacheVideo) o;
                    if (! TextUtils.isEmpty(vo.url) && vo.url.equalsIgnoreCase(this.url) && vo.type == this.type) {// 内容相同
                        equal = true;
                    } else {
                        equal = false;
                    }
                } else {
                    equal = false;
                }
            }
        } else {
            equal = false;
        }
        return equal;
    }
    /**
     * 描述:重写hashCode方法，只取url（忽略大小写）的hashCode
     */
    @Override
    public int hashCode() {
        // Empty or null urls hash to 0. Type is left out, so the same url with different types
        // lands in the same bucket and equals tells them apart.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < url.length(); i++) {
            // Folding each char through upper then lower case keeps the hash consistent with
            // equalsIgnoreCase: "Ab" and "aB" both give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(url.charAt(i)));
        }
        return h;
    }
    @Override
    public String toString() {
        // Any type outside the five action constants, including TYPE_UN_KNOWN, prints as unknown.
        String type_str = "unknown";
        switch (type) {
            case TYPE_CANCEL:
                type_str = "cancel";
                break;
            case TYPE_CURRENT_PLAY:
                type_str = "current";
                break;
            case TYPE_DOWN:
                type_str = "down";
                break;
            case TYPE_SHUT_DOWN_PROXY:
                type_str = "shutdown proxy";
                break;
            case TYPE_WILL_PLAY:
                type_str = "will play";
                break;
            default:
                type_str = "unknown";
                break;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("type:").append(type_str).append(",url:").append(url);
        return sb.toString();
    }

}
