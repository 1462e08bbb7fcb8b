/*
 * Forwards publish, republish and delete requests for word-picture posts, and publish requests for
 * mood posts, to the PubWordPicUGC and PubMoodUGC instances, getting each one with the stored
 * context on every call. Callers reach the shared instance through getInstanceFromApp.
 */
package com.youku.lfvideo.app.modules.ugc;

import android.content.Context;

import com.youku.lfvideo.app.application.LiveBaseApplication;
import com.youku.lfvideo.app.modules.ugc.pubUGCLogic.PubMoodUGC;
import com.youku.lfvideo.app.modules.ugc.pubUGCLogic.PubWordPicUGC;

import java.util.ArrayList;

/**
 * 消息处理的Manager，主要用于处理消息的发布与重发布， <br>
 * 对外框架
 * 
 */
public class PubMessageManager {
    public static PubMessageManager getInstanceFromApp() {
        return LiveBaseApplication.getInstance().getPublicMessageManager();
    }

    // 上下文
    private Context mContext;
    // 图文消息
    private PubWordPicUGC mWordPicUGC;

    public PubMessageManager(Context context) {
        this.mContext = context;
    }

    // 重发消息
    public void autoRepubAll(String uid) {
        // 图文
        PubWordPicUGC.getInstance(mContext).repubAll(uid);
    }

    public void pubWordPicMessage(String word, ArrayList<String> pics,
            ArrayList<String> orgpics, String anchorId) {
        // The second argument is always passed as an empty string here.
        PubWordPicUGC.getInstance(mContext).pub(word, "", pics,
                orgpics, anchorId);
    }

    // 从DB中取一条重新发
    public void repubWordPicMessageFromDB(String dbSIndex, String anchorId) {
        PubWordPicUGC.getInstance(mContext).repubFromDB(dbSIndex, anchorId);
    }

    // 从DB中删除一条
    public void removeWordPicMessageFromDB(String dbSIndex) {
        PubWordPicUGC.getInstance(mContext).removeWordPicUGC(dbSIndex);
    }

    public void pubMoodMessage(String moodcontent, long moodid, String anchorId) {
        PubMoodUGC.getInstance(mContext).pub(moodcontent, moodid, anchorId);
    }

}
