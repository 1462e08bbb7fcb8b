/*
 * Recommend-screen data-type codes, category codes with matching hex colour strings, and two
 * width-to-height ratios. getCalHeight combines an image width with one of those ratios to get a
 * pixel height.
 */
package com.youku.lfvideo.app.modules.lobby.constant;

public class RecommendContants {
	// 直播状态
	public static final int LIVEHOUSE_BORADCAST_DATA_TYPE = 1;
	// 关注状态
	public static final int ATTENTATION_DATA_TYPE = 2;
	// 推荐状态
	public static final int RECOMMEND_DATA_TYPE = 3;
	public static final int HEAVY_DATA_TYPE = 4;
	public static final int EVERY_CLASSIFICATION_DATA_TYPE = 5;
	public static final int CLASSIFICATION_DATA_TYPE = 7;
	// 每个分类的字典
	public static final int CLASSIFICATION_DICTIONARY_DATA_TYPE = 8;
	// 填充的UI格式类型
	public static final int LIVEHOUSE_DATA_TYPE_NEW = 12;
	// 直播类型基础颜色定义
	public static final String RECOMMOND_COLOR_LIVEHOUSE = "#29b1a8";
	public static final String RECOMMOND_COLOR_STAR = "#0badd1";
	public static final String RECOMMOND_COLOR_LAIFENGM_SPEAK = "#f5ae1b";
	public static final String RECOMMOND_COLOR_LAIFENGM_LISTEN = "#8ec73f";
	public static final String RECOMMOND_COLOR_LAIFENGM_SING = "#0a9ccb";
	public static final String RECOMMOND_COLOR_LAIFENGM_PLAY = "#af0f6a";
	// 推荐界面的类别类型
	public static final int RECOMMOND_TYPE_BANNER = 0;
	public static final int RECOMMOND_TYPE_STAR = 1;
	public static final int RECOMMOND_TYPE_LIVEHOUSE = 2;
	public static final int RECOMMOND_TYPE_LAIFENGM_SPEAK = 4;// 来疯电台
	public static final int RECOMMOND_TYPE_LAIFENGM_LISTEN = 3;// 听音乐
	public static final int RECOMMOND_TYPE_LAIFENGM_SING = 5;// 唱歌练琴
	public static final int RECOMMOND_TYPE_LAIFENGM_PLAY = 6;// 吟游诗人

	public static final int TYPE_FROM = 0;

	/**
	 * Width divided by height, about 1.778 for big images and 1.333 for small ones below; both are
	 * meant as the ratio argument of getCalHeight.
	 */
	public static final float BIG_PIC_WIDTH_TO_HEIGHT_RATIO = 16.0f / 9.0f;

	public static final float SMALL_PIC_WIDTH_TO_HEIGHT_RATIO = 4.0f / 3;

	/**
	 * Divides width by ratio and truncates toward zero: 720 with BIG_PIC_WIDTH_TO_HEIGHT_RATIO
	 * gives 720 / 1.7778 = 405, and 400 with SMALL_PIC_WIDTH_TO_HEIGHT_RATIO gives 400 / 1.3333 =
	 * 300. For a positive width, a zero ratio gives Infinity, which the int cast turns into
	 * Integer.MAX_VALUE.
	 */
	public static int getCalHeight(int imgWidth, float ratio) {
		return (int) (imgWidth / ratio);
	}

}
