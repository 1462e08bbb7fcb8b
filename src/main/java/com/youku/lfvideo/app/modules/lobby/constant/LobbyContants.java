/*
 * String keys for paging, refresh, ad and anchor parameters, plus integer codes that tell hot-page
 * first, later and item layouts apart. Every member is a static final constant except
 * LF_HOME_LIVE_SHOW_INDEX.
 */
package com.youku.lfvideo.app.modules.lobby.constant;

public class LobbyContants {
	public final static String OFFSET = "offset";

	public final static String PAGE_NO = "pageNo";

	public final static String PAGE_SIZE = "pageSize";

	public final static String TIMESTAMP = "timestamp";
	public final static String FRESH_NO = "freshNo";

	public final static String HAS_NEXT = "hasNext";

	public final static String TYPE = "type";
	public final static String DATA_TYPE = "dataT";
	public final static String ADS = "ads";

	public final static String FID = "fid";

	// 热门直播LiveHous盒直播的标志
	public final static int HOT_LIVEHOUSE_BORADCAST_DATA_TYPE = 1;
	// 热门页第一页类型
	public final static int HOT_FIRST_PAGE_TYPE = 136;
	// 热门页第二页及以后的类型
	public final static int HOT_OTHER_PAGE_TYPE = 137;
	// 精彩直播直播格式类型
	public final static int HOT_WONDERFUL_LIVE_DATA_TYPE = 11;
	// 猜你喜欢（推荐）格式类型
	public final static int HOT_RECOMMEND_DATA_TYPE = 9;


	/**
	 * Not final, so any code can reassign it at runtime; it holds a string, unlike the integer
	 * type codes above it.
	 */
	public static String LF_HOME_LIVE_SHOW_INDEX = "1";
	/**
	 * 默认值 -1
	 */
	public final static int DEFAULT_VALUE = -1;

	/**
	 * 一次获取更多直播的anchorId 的集合
	 */
	public final static String ANCHOR_IDS = "anchorIds";

	public final static String ANCHRO_NO = "anchroNo";
}
