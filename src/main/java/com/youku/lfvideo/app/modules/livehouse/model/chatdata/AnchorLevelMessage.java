package com.youku.lfvideo.app.modules.livehouse.model.chatdata;

import com.youku.laifeng.baselib.support.model.chatdata.MessageInfo;

/**
 * An "AnchorLevel" push: body "al" the anchor's level, "hb" the beans had and "nb" the beans the
 * next level needs.
 */
public class AnchorLevelMessage extends MessageInfo {
    public long hasBean;
    public long nextBean;

    public AnchorLevelMessage(String msgBody) {
        super(msgBody);
        if (mBody != null) {
            hasBean = mBody.optLong("hb");
            nextBean = mBody.optLong("nb");
        }
    }

    public int getAnchorLevel() {
        return mBody == null ? 0 : mBody.optInt("al");
    }
}
