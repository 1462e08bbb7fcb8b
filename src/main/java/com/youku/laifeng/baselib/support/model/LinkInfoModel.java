package com.youku.laifeng.baselib.support.model;

import java.util.ArrayList;

/**
 * What a short video link hands to the short video room: the video, its anchor, the list to flip
 * through and where the click came from.
 */
public class LinkInfoModel {
	public long mBid;
	public long mAnchorId;
	public int mTabType;
	public String mScm;
	public ShortVideoModel.ArcModel mArcModel;
	public ArrayList<RecommendRoomInfo> tabList;
}
