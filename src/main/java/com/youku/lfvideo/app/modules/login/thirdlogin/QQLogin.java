package com.youku.lfvideo.app.modules.login.thirdlogin;

import de.greenrobot.event.EventBus;

/**
 * The QQ sign-in waiting for its activity result (ThirdLoginEvents.ThirdQQLoginResultEvent) on the
 * event bus; unRegister stops the waiting once the login reply has come.
 */
public class QQLogin {

    public void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
