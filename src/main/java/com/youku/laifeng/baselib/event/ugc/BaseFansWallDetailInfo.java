package com.youku.laifeng.baselib.event.ugc;

/**
 * Base of a fan-wall detail item: its text and its detail type.
 */
public class BaseFansWallDetailInfo {
	public int detail_type;
	protected String content = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
