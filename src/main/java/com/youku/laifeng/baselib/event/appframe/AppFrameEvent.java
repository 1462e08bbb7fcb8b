package com.youku.laifeng.baselib.event.appframe;

public class AppFrameEvent {

	/** Opens the home tab of the given type (0 home, 1 discovery, 3 message, 4 mine). */
	public static class ShowFragmentEvent {
		public int mTabType;

		public ShowFragmentEvent(int tabType) {
			this.mTabType = tabType;
		}
	}

	/** Shows or hides the home tab bar. */
	public static class TabStatusEvent {
		public boolean mIsShow;

		public TabStatusEvent(boolean isShow) {
			this.mIsShow = isShow;
		}
	}
}
