package com.youku.lfvideo.app.modules.lobby.event;

/**
 * Event carrying an achievement id and a statue value, both public and mutable.
 */
public class AchievementChangeEvent {

	public int achId;
	
	public int statue;
	
	public AchievementChangeEvent(int achId, int statue) {
		this.achId = achId;
		this.statue = statue;
	}
}
