package com.youku.laifeng.baselib.commonwidget.ugc.event;

public class UGCEvent {

	/** Switches the home page back to its first tab. */
	public static class HomeActivtyTabChangeEvent {
	}
}
