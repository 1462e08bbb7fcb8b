/*
 * Immutable event carrying one checked flag, fixed at construction and read through isChecked.
 */
package com.youku.lfvideo.app.modules.lobby.event;

public class SignInDataUpdateEvent {

	private boolean isChecked;
	
	public SignInDataUpdateEvent(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
}
