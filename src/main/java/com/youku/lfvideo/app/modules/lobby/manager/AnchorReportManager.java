package com.youku.lfvideo.app.modules.lobby.manager;

import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;

/**
 * Keeps the weekly report of the signed-in anchor (its page url and whether it was read) for the
 * "mine" tab badge. The info belongs to one user and starts over when another user signs in.
 */
public class AnchorReportManager {

    public static class AnchorReportInfo {
        public String userId = "";
        public String url = "";
        public boolean readed = false;
    }

    private static AnchorReportManager sInstance;
    private AnchorReportInfo mCurrentAnchorInfo = new AnchorReportInfo();

    public static synchronized AnchorReportManager getSingleInstance() {
        if (sInstance == null) {
            sInstance = new AnchorReportManager();
        }
        return sInstance;
    }

    public AnchorReportInfo getCurrentAnchorInfo() {
        return mCurrentAnchorInfo;
    }

    /**
     * Drops the report kept for a previous user, or for a user who is no longer an anchor.
     */
    public void doCurrentAnchorReportLogic() {
        BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
        String userId = userInfo == null ? "" : String.valueOf(userInfo.getId());
        boolean isAnchor = userInfo != null && "1".equals(userInfo.getIsAnchor());
        if (!isAnchor || !userId.equals(mCurrentAnchorInfo.userId)) {
            mCurrentAnchorInfo = new AnchorReportInfo();
            mCurrentAnchorInfo.userId = isAnchor ? userId : "";
        }
    }
}
