/*
 * Copies a replay's identity and its anchor's profile into a FansWallGraphicObject.
 */
package com.youku.laifeng.module.room.replay.util;

import com.youku.laifeng.baselib.support.model.ReplayInfo;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;

/**
 * Turns a replay into the fans-wall post that its comments hang on.
 */
public class ToDynamicWallDetailUtil {

    /**
     * Takes bid, type and content from info.replay, and id, nickName and faceUrl from info.anchor.
     * info, info.replay and info.anchor must all be non-null.
     */
    public static FansWallGraphicObject buildFansWallGraphicObject(ReplayInfo info) {
        FansWallGraphicObject object = new FansWallGraphicObject();
        object.bid = info.replay.bid;
        object.type = info.replay.type;
        object.anchorId = info.anchor.id;
        object.nickName = info.anchor.nickName;
        object.faceUrl = info.anchor.faceUrl;
        object.content = info.replay.content;
        return object;
    }
}
