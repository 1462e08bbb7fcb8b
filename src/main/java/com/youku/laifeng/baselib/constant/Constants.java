/*
 * Gathers app-wide constants in one holder: product and app identifiers, a request/result code
 * pair, share-target numbers, intent extra keys, photo request codes and tab type numbers, grouped
 * in nested classes.
 */
package com.youku.laifeng.baselib.constant;

public class Constants {
	public static final String MTL_PRODUCT_IDENTIFICATION = "garbeto_android";
	public static final String YK_PID = "YOUR_YK_PID";
	public static final int INTENT_FOR_RESULT_REQUEST_CODE = 0x88;
	public static final int INTENT_FOR_RESULT_RESULT_CODE = 0x99;

	public static class ShareType {
		public static final String KEY = "SHARE_TYPE";

		/**
		 * Each share target has a distinct number from 1 to 5, so one int stored under KEY selects
		 * exactly one of them.
		 */
		public static final int SINA = 1;
		public static final int QZONE = 2;
		public static final int QQ = 3;
		public static final int WEIXIN = 4;
		public static final int WEIXIN_CIRCLE = 5;
	}

	public static class ImageSelectorActivity {
		public static final String ID = "intent_img_id";
		public static final String CALLBACK_METHOD = "intent_callback_method";
	}

	public static class UserDataActivity {
		public static final int PHOTO_REQUEST_SELECT = 5;
		public static final int PHOTO_REQUEST_SELECT_V2 = 6;
	}

	public static class PagerFlipDataType {
		public static final int TAB_TYPE_RECOMMEND = 1;
		public static final int TAB_TYPE_ANCHOR = 2;// 明星主播
		public static final int TAB_TYPE_LATEST = 3;// 最新开播
		public static final int TAB_TYPE_ATTENTION = 4;// 关注的明星
		public static final int TAB_TYPE_SOMEONE_PAGE = 5;// 动态
	}

	/**
	 * These three are static but not final, so any code can reassign them at runtime.
	 */
	public static String APP_NAME = "来疯直播Android客户端";
	public static String APP_KEY = "YOUR_APP_KEY";
	public static String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";

}
