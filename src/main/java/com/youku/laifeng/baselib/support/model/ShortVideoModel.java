package com.youku.laifeng.baselib.support.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页小视频列表
 */
public class ShortVideoModel implements Serializable {
	public List<ArcModel> arc;

	public static class ArcModel implements Serializable {
		public long anchorId;
		public String nickName;
		public String faceUrlSmall;
		public String faceUrlBig;
		public int faceUrlBigWidth;
		public int faceUrlBigHeight;
		public String location;
		public String playNumStr;
		public String link;
		public String vId;
		public String videoUrl;
		public String content;
		public boolean showing;
		public boolean attention;
		public boolean liked;
		public long ln;
		public long cn;
	}
}
