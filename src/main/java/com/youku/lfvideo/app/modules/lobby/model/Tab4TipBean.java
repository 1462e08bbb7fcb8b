package com.youku.lfvideo.app.modules.lobby.model;

/**
 * State of the "mine" tab badge: message center count, new fans-wall feeds, unread report.
 */
public class Tab4TipBean {
    public boolean isMsgCenterExist = false;
    public MsgCenter msgCenter = new MsgCenter();
    public boolean isDynamicFansWallExist = false;
    public boolean isDynamicReportExist = false;

    public static class MsgCenter {
        public long count = 0;
        public boolean isLight = false;
    }

    public void reSet() {
        isMsgCenterExist = false;
        msgCenter.count = 0;
        msgCenter.isLight = false;
        isDynamicFansWallExist = false;
        isDynamicReportExist = false;
    }
}
