/*
 * Event with no fields; its type alone carries the signal to receivers.
 */
package com.youku.lfvideo.app.modules.lobby.event;

public class DelNoGetChapterEvent {

	public DelNoGetChapterEvent() {

	}
}
