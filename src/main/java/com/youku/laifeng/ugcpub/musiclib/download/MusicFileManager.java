/*
 * Builds the file paths of a track's MP3 and AAC in one music directory, naming both by the track
 * id, so one id always maps to the same files.
 */
package com.youku.laifeng.ugcpub.musiclib.download;

import android.content.Context;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;

import java.io.File;

/**
 * Where a downloaded track lives: its MP3, and the AAC made from it for mixing into a video.
 */
public class MusicFileManager {

    public static File getMusicDir() {
        Context context = LFBaseWidget.getApplicationContext();
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and the app's
        // internal files directory is used then.
        File dir = new File(base != null ? base : context.getFilesDir(), "music");
        dir.mkdirs();
        return dir;
    }

    public static String getMp3Path(MusicBean bean) {
        return new File(getMusicDir(), bean.id + ".mp3").getAbsolutePath();
    }

    public static String getAacPath(MusicBean bean) {
        return new File(getMusicDir(), bean.id + ".aac").getAbsolutePath();
    }

    public static void deleteFile(MusicBean bean) {
        // File.delete just returns false for a missing file, so this works whether or not the AAC
        // was ever made.
        new File(getMp3Path(bean)).delete();
        new File(getAacPath(bean)).delete();
    }
}
