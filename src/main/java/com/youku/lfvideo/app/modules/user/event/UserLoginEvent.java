package com.youku.lfvideo.app.modules.user.event;

/**
 * A user signed in; the login screen closes on it.
 */
public class UserLoginEvent {
}
