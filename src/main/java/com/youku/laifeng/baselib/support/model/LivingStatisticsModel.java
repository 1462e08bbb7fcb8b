package com.youku.laifeng.baselib.support.model;

/**
 * One timing record of a live room request: its api, start and end times, the tries it took and
 * its result code (0 success, 1 failure).
 */
public class LivingStatisticsModel {
	private String api;
	private long start;
	private long end;
	private int times;
	private int code;

	public void setApi(String api) {
		this.api = api;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
