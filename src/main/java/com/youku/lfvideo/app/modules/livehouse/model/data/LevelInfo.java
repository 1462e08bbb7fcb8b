/*
 * Mutable holder of a level type, a sign string and a download URL, each keeping its default until
 * a setter replaces it.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data;

/**
 * 级别信息
 */
public class LevelInfo {
	public static final int TYPE_ANCHOR = 1;// 主播
	public static final int TYPE_USER = 2;// 用户

	/**
	 * Stays 0 unless set; TYPE_ANCHOR and TYPE_USER are the values defined here.
	 */
	private int mType = 0;// 升级类型
	private String mSign = "default";// 当前级别的标志
	private String mDownloadUrl = "http://127.0.0.1";// 下载

	public LevelInfo(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public String getSign() {
		return mSign;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	/**
	 * 根据等级更新标志符
	 * 
	 * @param sign
	 */
	public void setSign(String sign) {
		mSign = sign;
	}

	/**
	 * 根据等级更新图片url
	 * 
	 * @param url
	 */
	public void setDownloadUrl(String url) {
		mDownloadUrl = url;
	}

	public void setType(int type) {
		mType = type;
	}
}
