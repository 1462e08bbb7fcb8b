package com.youku.laifeng.baselib.support.model.mic;

/**
 * The mic of a multi-broadcast room; mu is the user on it.
 */
public class MicInfo {
	public MicUser mu;

	public static class MicUser {
		/** 用户id */
		public long u;
	}
}
