/*
 * Event carrying a single sid value, set in the constructor.
 */
package com.youku.lfvideo.app.modules.lobby.event;

public class AddNewChapterEvent {

	public int sid;
	
	public AddNewChapterEvent(int sid) {
		this.sid = sid;
	}
}
