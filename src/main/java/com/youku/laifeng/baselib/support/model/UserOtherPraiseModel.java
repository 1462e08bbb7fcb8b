package com.youku.laifeng.baselib.support.model;

import java.util.Map;

/**
 * Praise from the room's other users: body.c is the total count, body.m the count per user id.
 */
public class UserOtherPraiseModel {
	public Body body;

	public static class Body {
		public int c;
		public Map<String, Integer> m;
	}
}
