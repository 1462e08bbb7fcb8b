package com.youku.laifeng.lib.roomwidgets.report.util;

import android.content.Context;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.utils.LFBaseWidget;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports a room: opens the report page for it, with the screenshot of the video when one was
 * taken.
 */
public class ReportUtil {
    private final Context mContext;
    private final boolean mIsScreenShot;
    private final String mPngPath;
    private final long mRoomId;

    public ReportUtil(Context context, int videoWidth, int videoHeight, boolean isScreenShot, String pngPath,
                      long anchorId, String nickName, long roomId) {
        mContext = context;
        mIsScreenShot = isScreenShot;
        mPngPath = pngPath;
        mRoomId = roomId;
    }

    /**
     * Where the screenshot of the video is written before a report.
     */
    public static File getScreenShotFile() {
        return new File(LFBaseWidget.getApplicationContext().getCacheDir(), "report_screenshot.png");
    }

    public void enter() {
        Map<String, String> args = new HashMap<String, String>();
        args.put("type", "1");
        args.put("name", String.valueOf(mRoomId));
        args.put("isroom", "true");
        if (mIsScreenShot) {
            args.put("pic", mPngPath);
        }
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mContext, "lf://report", args));
    }
}
