package com.youku.laifeng.ugc.model;

import java.io.Serializable;

/**
 * A fans-wall post as its detail page shows it: which post (bid, type), on whose wall, and its
 * text.
 */
public class FansWallGraphicObject implements Serializable {

    public long bid;
    public int type;
    public long anchorId;
    public String nickName;
    public String faceUrl;
    public String content;
}
