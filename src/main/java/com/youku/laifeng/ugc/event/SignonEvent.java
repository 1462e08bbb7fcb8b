package com.youku.laifeng.ugc.event;

/** The current user has checked in. */
public class SignonEvent {
}
