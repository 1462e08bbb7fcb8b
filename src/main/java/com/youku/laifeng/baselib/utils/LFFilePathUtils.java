package com.youku.laifeng.baselib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's storage folders, under the app's external files folder (the internal one when no
 * external storage is mounted), in the sub folder named by LFBaseWidget.mSDParentPath.
 */
public class LFFilePathUtils {

    private static final String ADVERT_JSON_FILE = "advert.json";

    private static LFFilePathUtils sInstance;

    public static synchronized LFFilePathUtils getInstance() {
        if (sInstance == null) {
            sInstance = new LFFilePathUtils();
        }
        return sInstance;
    }

    private String getDirPath(String name) {
        Context context = UIUtil.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(new File(root, LFBaseWidget.mSDParentPath), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getGiftsDirPath() {
        return getDirPath("gifts");
    }

    public String getHeadDirPath() {
        return getDirPath("head");
    }

    public String getPrizeDirPath() {
        return getDirPath("prize");
    }

    public String getSplashDirPath() {
        return getDirPath("splash");
    }

    /**
     * Keeps the last splash-advert response in the splash folder, replacing the earlier one.
     */
    public static void saveAdvertJsonDataToSd(String dirPath, String json) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dirPath, ADVERT_JSON_FILE));
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The saved splash-advert response, or "" when there is none.
     */
    public static String readAdvertJsonDataFromSd(String dirPath) {
        return readText(new File(dirPath, ADVERT_JSON_FILE));
    }

    /**
     * A file's text (UTF-8), or "" when it is missing or can't be read.
     */
    public static String readText(File file) {
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
