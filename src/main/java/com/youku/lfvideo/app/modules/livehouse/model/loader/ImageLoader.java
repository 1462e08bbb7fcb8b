/*
 * Starts an asynchronous download of url into dir through the shared HTTP client and, once it
 * completes with a file, renames that file inside dir to the MD5 of url. A later reader can then
 * find a picture by hashing its address. One shared instance comes from getLoader, and onException
 * does nothing.
 */
package com.youku.lfvideo.app.modules.livehouse.model.loader;

import android.app.Activity;

import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.SecurityMD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches pictures into a folder ahead of use, each under the MD5 of its address.
 */
public class ImageLoader {

    private static ImageLoader sInstance;

    /**
     * Synchronized so that two threads calling at once still get one instance.
     */
    public static synchronized ImageLoader getLoader() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public void insertTask(Activity activity, final String dir, final String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("download_file_dir", dir);
        LFHttpClient.getInstance().downloadFileAsync(activity, url, params, new LFHttpClient.RequestListener<File>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<File> response) {
                // With no file in the answer, nothing is renamed.
                if (response.response != null) {
                    response.response.renameTo(new File(dir, SecurityMD5.ToMD5(url)));
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<File> response) {
            }
        });
    }
}
