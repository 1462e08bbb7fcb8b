/*
 * Lazily built singleton holding a fixed list of REST API servers: one entry with IS_DEBUG false,
 * followed by four with IS_DEBUG true. The list is filled once, when getInstance first creates the
 * instance.
 */
package com.youku.lfvideo.app.modules.debug.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * rest api环境debug专用类
 *
 */
public class RestAPIDEBUG {
    private static RestAPIDEBUG  instance;
    // 服务器地址
    private static List<RestApiInfo> APIS = new ArrayList<RestApiInfo>();

    public static RestAPIDEBUG getInstance() {

        if (null == instance) {
            // The null check is repeated inside the class lock so that only the first caller
            // creates the instance and fills the list.
            synchronized (RestAPIDEBUG.class) {
                if (null == instance) {
                    instance = new RestAPIDEBUG();
                    instance.InitAPIS();

                }
            }
        }
        return instance;
    }

    public List<RestApiInfo> getAPIS() {
        // Returns the shared list itself, so a change made by one caller is seen by every other
        // caller.
        return APIS;
    }

    private void InitAPIS() {
        // 线上环境
        APIS.add(new RestApiInfo("api.liveshow.example", "http://captcha.liveshow.example", false));

        // 测试环境
        APIS.add(new RestApiInfo("203.0.113.10:7001", "http://captcha.liveshow.example", true));

        APIS.add(new RestApiInfo("203.0.113.11:7001", "http://captcha.liveshow.example", true));

        APIS.add(new RestApiInfo("203.0.113.12:7001", "http://captcha.liveshow.example", true));
        
        APIS.add(new RestApiInfo("203.0.113.13:7001", "http://captcha.liveshow.example", true));
    }

    /**
     * Holds the base host that requests use and whether it is a debug server; both fields are
     * public and can be changed.
     */
    public static class RestApiInfo {
        // 请求根路由地址
        public String  BASE;
        // 是否是debug模式地址
        public boolean IS_DEBUG;

        public RestApiInfo(String base, String captcha, boolean is_debug) {
            this.BASE = base;
            this.IS_DEBUG = is_debug;
        }
    }

}
