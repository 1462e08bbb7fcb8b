/*
 * Reads two channel identifiers and caches them in static fields. getPid scans the comment of the
 * installed APK's ZIP archive for a "ykpid" entry, and getTtid reads a string resource named ttid.
 * An empty result is not cached, so a failed lookup is retried on the next call.
 */
package com.youku.lfvideo.app.components.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelHelper {
    private static String mPid="";
    private static String mTtid="";

    // 获取渠道号
    public static String getPid(Context context) {
        if(!TextUtils.isEmpty(mPid)) {
            return mPid;
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // The returned value starts at the key. For example, "ykpid_123_x" split on "_" keeps only
        // the second piece, "123"; with no underscore, mPid stays "".
        String ykpid = getValueFromZipComment(sourceDir, "ykpid");
        String[] arr = ykpid.split("_");
        if (arr.length >= 2) {
            mPid = arr[1];
        }// 取"_"之后的部分
        return mPid;
    }

    // 获取ttid
    public static String getTtid(Context context) {
        if(!TextUtils.isEmpty(mTtid)) {
            return mTtid;
        }
        try {
            // getIdentifier returns 0 when no resource of that name exists, which lands in the
            // error branch and leaves mTtid empty.
            int resId = context.getResources().getIdentifier("ttid", "string", context.getPackageName());
            if (resId <= 0) {
                Log.e("channel", "can not find valid ttid");
            } else {
                mTtid = context.getResources().getString(resId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        Log.d("chacnnel", "get channelid from resource is "+mTtid);
        return mTtid;
    }

    private static String getPidFromZipEntry(String sourceDir) {
        String ykpid = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String filename = entry.getName();
                if (filename.startsWith("META-INF/ykpid")) {
                    ykpid = filename;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ykpid;
    }

    /**
     * read ZIP file comment, get channel info
     */
    private static String getValueFromZipComment(String sourceDir, String pKey) {
        String ykpid = "";
        try {
            File src = new File(sourceDir);
            // Only the last 8192 bytes are read, or the whole file if it is smaller, because the
            // comment sits at the end of the archive; for a 100000-byte file the stream skips to
            // offset 91808. Any exception is printed and "" is returned.
            int fileLen = (int) src.length();
            FileInputStream in = new FileInputStream(src);
            byte[] buffer = new byte[Math.min(fileLen, 8192)];
            in.skip(fileLen - buffer.length);
            int len = in.read(buffer);
            if(len>0){
                ykpid = getZipCommentFromBuffer(buffer, len, pKey);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ykpid;
    }

    /**
     * try to parse ZIP comment in buffer
     *
     * @return comment, maybe empty
     */
    private static String getZipCommentFromBuffer(byte[] buffer, int len, String pKey) {
        byte[] magicDirEnd = { 0x50, 0x4b, 0x05, 0x06 };
        int buffLen = Math.min(buffer.length, len);
        // Scans backward for the end-of-central-directory signature held in magicDirEnd, so the
        // match nearest the end of the buffer wins. That record has a 22-byte fixed part, with the
        // comment length stored little-endian at offsets 20 and 21.
        for (int i = buffLen - magicDirEnd.length - 22; i >= 0; i--) {
            boolean isMagicStart = true;
            for (int k = 0; k < magicDirEnd.length; k++) {
                if (buffer[i + k] != magicDirEnd[k]) {
                    isMagicStart = false;
                    break;
                }
            }
            if (isMagicStart) {
                // For example, bytes 0xAA and 0x01 give 170 + 1 * 256 = 426.
                int commentLen = (buffer[i + 20] & 0xff) + (buffer[i + 21] & 0xff) * 256;
                int realLen = buffLen - i - 22;
                Log.d("channel", "ZIP comment found at buffer position " + (i + 22) + " with len=" + commentLen
                        + ", good!");
                if (commentLen != realLen) {
                    Log.d("channel", "WARNING! ZIP comment size mismatch: directory says len is " + commentLen
                            + ", but file ends after " + realLen + " bytes!");
                }
                // The shorter of the declared and actual lengths is used, so a mismatch never
                // reads past the buffer. The bytes are decoded with the platform default charset.
                String comment = new String(buffer, i + 22, Math.min(commentLen, realLen));
                if(comment.contains(pKey)){
                    int pid_start=comment.indexOf(pKey);
                    // Returns everything from the key to the end of the comment, so "abc ykpid_7"
                    // gives "ykpid_7"; a comment without the key gives "".
                    return comment.substring(pid_start);
                }else{
                    return "";
                }
            }
        }
        Log.e("channel", "ERROR! ZIP comment NOT found!");
        return "";
    }
}
