/*
 * Writes a debug log line through MyLog.d under the given tag.
 */
package com.youku.laifeng.ugcpub.pub.video.core;

import com.youku.laifeng.baseutil.utils.MyLog;

public class UploadUtil {

    public static void Log(String tag, String msg) {
        MyLog.d(tag, msg);
    }
}
