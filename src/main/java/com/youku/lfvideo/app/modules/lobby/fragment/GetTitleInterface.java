/*
 * Lets a holder ask an implementer for its title; abstract is implicit on interfaces.
 */
package com.youku.lfvideo.app.modules.lobby.fragment;

public abstract interface GetTitleInterface {
	String getTitle();
}
