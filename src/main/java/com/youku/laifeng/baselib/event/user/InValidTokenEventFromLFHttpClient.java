package com.youku.laifeng.baselib.event.user;

/** Posted when the server answers that the login token is no longer valid. */
public class InValidTokenEventFromLFHttpClient {
}
