/*
 * Fetches a token from the SecurityGuardManager security body component on a new background thread
 * and passes the URL-encoded result to a listener.
 */
package com.youku.lfvideo.app.components.utils;

import android.app.Activity;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 獲取wtoken的方法,
 */
public class SecurityGuardHelper {

    public static void getWtoken(Activity activity, getWtokenLintener l){
        final Activity acti = activity;
        final getWtokenLintener listener = l;
        // Each call starts its own thread, and onResult runs on that thread, so a listener that
        // touches views has to post its work back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SecurityGuardManager mSecurityGuardManager = SecurityGuardManager.getInstance(acti);
                    ISecurityBodyComponent mSecurityBodyComp = mSecurityGuardManager.getInterface(ISecurityBodyComponent.class);
                    String weiToken = mSecurityBodyComp.getSecurityBodyDataEx(null, null, "", null, 4, 0);
                    // The listener receives the URL-encoded form, ready to place in a query
                    // string.
                    String encodeToken = URLEncoder.encode(weiToken, "UTF-8");
                    // After a SecException the listener is called with null. After an encoding
                    // failure, it is never called.
                    if (encodeToken != null){
                        listener.onResult(encodeToken);
                    }
                } catch (SecException e) {
                    e.printStackTrace();
                    listener.onResult(null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * wtoken结果回调
     */
    public interface getWtokenLintener {
        /**
         * @param wtoken URL编码后的wtoken
         */
        void onResult(String wtoken);
    }
}
