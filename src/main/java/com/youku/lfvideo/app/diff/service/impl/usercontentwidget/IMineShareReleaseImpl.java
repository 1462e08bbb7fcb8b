/*
 * Cleanup steps for the mine screens: releases the Umeng share utilities and clears the Umeng
 * update listener by setting it to null.
 */
package com.youku.lfvideo.app.diff.service.impl.usercontentwidget;

import com.umeng.update.UmengUpdateAgent;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineShareRelease;
import com.youku.lfvideo.app.components.utils.UMShareUtils;

public class IMineShareReleaseImpl implements IMineShareRelease {
    @Override
    public void umShareRelease() {
        UMShareUtils.release();
    }

    @Override
    public void umengUpdateAgentSetlistener() {
        UmengUpdateAgent.setUpdateListener(null);
    }
}
