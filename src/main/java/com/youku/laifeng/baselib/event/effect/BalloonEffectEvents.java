package com.youku.laifeng.baselib.event.effect;

public class BalloonEffectEvents {

	/** A praise balloon, from the current user when self is true. */
	public static class BalloonAddEvent {
		private boolean self;

		public BalloonAddEvent(boolean self) {
			this.self = self;
		}

		public boolean isSelf() {
			return self;
		}
	}

	public static class BalloonCurAddEvent {
		private boolean self;

		public BalloonCurAddEvent(boolean self) {
			this.self = self;
		}

		public boolean isSelf() {
			return self;
		}
	}

	/** A balloon added by the local praise button. */
	public static class BalloonLocalAddEvent {
	}

	/** A gift balloon whose image lies at path. */
	public static class BalloonGiftAddEvent {
		private String path;

		public BalloonGiftAddEvent(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}

	public static class BalloonCurGiftAddEvent {
		private String path;

		public BalloonCurGiftAddEvent(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}

	/** Whether the effect layer may draw. */
	public static class LibgdxFragmentCanShow {
		private boolean show;

		public LibgdxFragmentCanShow(boolean show) {
			this.show = show;
		}

		public boolean isShow() {
			return show;
		}
	}
}
