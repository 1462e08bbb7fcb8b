package com.youku.laifeng.baselib.constant;

public class GarbetoProtocol {
	// garbeto://room/20000006?type=normal&initpage=minelist|related&from=others&vl=2&rt=studio&deffault=sd

	public static String GARBETO_PROTOCOL_JUMPTOROOM_OUTER = "garbeto://room/";
	/**
	 * Prefixes ending in a slash expect an id after them, as in the room link shown above with id
	 * 20000006.
	 */
	public static String GARBETO_PROTOCOL_JUMPTOREPLAY_OUTER = "garbeto://replay/";
	public static String GARBETO_PROTOCOL_HOME_OUTER = "garbeto://home";
	public static String GARBETO_PROTOCOL_SOMEONEPAGE_OUTER = "garbeto://someonepage";
	public static String GARBETO_PROTOCOL_VIDEO = "garbeto://youku/video/";
	public static String GARBETO_SHORTVIDEO = "garbeto://shortvideo/";

	/* activity jump protocol */
	public static String GARBETO_PROTOCOL_ACTIVITY_HOME = "lf://activity/home";
	/**
	 * Unlike the room and replay prefixes, these activity links carry no trailing slash.
	 */
	public static String GARBETO_PROTOCOL_ACTIVITY_PLAZA = "lf://activity/plaza";
	public static String GARBETO_PROTOCOL_ACTIVITY_TRAILERS = "lf://activity/trailers";
	public static String GARBETO_PROTOCOL_ACTIVITY_ATTENTION = "lf://activity/attention";
	public static String GARBETO_PROTOCOL_ACTIVITY_PUBLISH = "lf://activity/publish";
	
	/* fansWall protocol */	
	public static String GARBETO_PROTOCOL_FANSWALL = "lf://fanswall/";

	/* jump to room activity protocol */
	public static String GARBETO_PROTOCOL_JUMPTOROOM_INNER = "lf://room/";

	/* jump to replay activity protocol */
	public static String GARBETO_PROTOCOL_JUMPTOREPLAY_INNER = "lf://replay/";

	/* jump to recommend_category activity protocol */
	public static String GARBETO_PROTOCOL_JUMPTOCATEGORY_INNER = "lf://recommend_category/";
	/**
	 * Differs from GARBETO_PROTOCOL_ACTIVITY_HOME, so code comparing against one string will not
	 * match the other.
	 */
	public static final String GARBETO_PROTOCOL_HOME = "lf://homev3";

	/* jump to room's params name define */
	public static String GARBETO_PROTOCOL_JUMPTOROOM_PARAMNAME_POS = "pos";
	public static String GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_PATRONSAINT = "patron_saint";
	/**
	 * Despite PARAMVALE in the names, "rt" and "vl" serve as query keys in the example link above
	 * (rt=studio, vl=2).
	 */
	public static String GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_ROOMTYPE = "rt";
	/**
	 * Same key as the room type, so room and replay links name their room type with the same query
	 * key.
	 */
	public static String GARBETO_PROTOCOL_JUMPTOREPLAY_PARAMVALE_ROOMTYPE = "rt";
	public static String GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_VIDEOLIST = "vl";
	public static String GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_DEFINITION = "definition";

	public static String GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_GATE = "gate";
	public static String GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_TOKEN = "token";

	public static String GARBETO_PROTOCOL_VIDEO_PARAMNAME_TITLE = "title";

	public static String GARBETO_PROTOCOL_JUMPTOHOME_KEY_PARAMS_OF_EXTRA = "params";

	/* jump to ugc camera protocol */
	public static final String GARBETO_PROTOCOL_ACTIVITY_CAMERA = "lf://camera/";
	/* jump to ugc photo preview protocol */
	public static final String GARBETO_PROTOCOL_ACTIVITY_PHOTOVIEWER = "lf://photoviewer/";
	/* jump to ugc publish protocol */
	public static final String GARBETO_PROTOCOL_ACTIVITY_UGCPUB = "lf://ugcpub/";
	
	/* jump to ugc publish protocol */
	public static final String GARBETO_PROTOCOL_UGC_PUBLISH = "lf://ugc_publish_entry";
	/**
	 * The show_camera key is paired with the value "false" below.
	 */
	public static final String GARBETO_PROTOCOL_UGC_PUBLISH_SHOW_CAMERA_KEY = "show_camera";
	public static final String GARBETO_PROTOCOL_UGC_PUBLISH_SHOW_CAMERA_FALSE = "false";
	/**
	 * The go key takes one of the five values that follow.
	 */
	public static final String GARBETO_PROTOCOL_UGC_PUBLISH_FINISH_GO_KEY = "go";
	public static final String GARBETO_PROTOCOL_UGC_PUBLISH_FINISH_GO_THIS = "this";
	public static final String GARBETO_PROTOCOL_UGC_PUBLISH_FINISH_GO_ATT = "att";
	public static final String GARBETO_PROTOCOL_UGC_PUBLISH_FINISH_GO_HOME = "home";
	public static final String GARBETO_PROTOCOL_UGC_PUBLISH_FINISH_GO_WEBVIEW = "webview";
	public static final String GARBETO_PROTOCOL_UGC_PUBLISH_FINISH_GO_MY_DYNAMIC = "my_dynamic";
	
	
	/** 通用webview protocol */
	public static final String GARBETO_PROTOCOL_WEBVIEW = "lf://webview";
	
	public static final String GARBETO_PROTOCOL_HOME_URL = "url";
	public static final String GARBETO_PROTOCOL_HOME_PUBLISH_TYPE = "publish_type";
	/**
	 * "type" is also the key in type=normal in the example room link.
	 */
	public static final String GARBETO_PROTOCOL_HOME_TYPE = "type";
	public static final String GARBETO_PROTOCOL_HOME_EXTERNAL = "external";
	
	/**
	 * Login link; the flag key below goes with it.
	 */
	public static final String GARBETO_PROTOCOL_LOGIN = "lf://login";
	public static final String GARBETO_PROTOCOL_LOGIN_FLAG = "flag";

	/** 视频录制 protocol */
	public static final String GARBETO_PROTOCOL_VIDEO_RECORD = "lf://video_record";
	
	
}
