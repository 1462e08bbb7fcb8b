package com.youku.crazytogether.lobby.components.home.cache;

import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.SecurityMD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the last good JSON reply of each home list address in the app's cache directory, so a
 * failed load can show it.
 */
public class CacheControl {

    private static CacheControl sInstance;

    public static synchronized CacheControl getInstance() {
        if (sInstance == null) {
            sInstance = new CacheControl();
        }
        return sInstance;
    }

    private File fileFor(String url) {
        File dir = new File(UIUtil.getContext().getCacheDir(), "home");
        dir.mkdirs();
        return new File(dir, SecurityMD5.ToMD5(String.valueOf(url)));
    }

    public synchronized void writeToCache(String url, String json) {
        if (json == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(url));
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The cached reply, or "" when there is none.
     */
    public synchronized String readFromCache(String url) {
        return LFFilePathUtils.readText(fileFor(url));
    }
}
