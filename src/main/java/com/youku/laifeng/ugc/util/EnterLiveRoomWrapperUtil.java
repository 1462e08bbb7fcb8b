package com.youku.laifeng.ugc.util;

import android.app.Activity;
import android.content.ContentUris;
import android.net.Uri;

import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;

/**
 * Opens the pages that a link names from the given screen.
 */
public class EnterLiveRoomWrapperUtil {
    private final Activity mActivity;

    public EnterLiveRoomWrapperUtil(Activity activity) {
        mActivity = activity;
    }

    /** A fans-wall link (lf://fanswall/<userId>) opens that user's page. */
    public void enterFansWallFromProtocol(String external) {
        long userId = ContentUris.parseId(Uri.parse(external));
        AppProtocolManager.jumpActivityByProtocol(mActivity, GarbetoProtocol.GARBETO_PROTOCOL_SOMEONEPAGE_OUTER + "/" + userId);
    }
}
