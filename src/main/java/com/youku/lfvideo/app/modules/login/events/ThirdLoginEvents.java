package com.youku.lfvideo.app.modules.login.events;

import android.content.Intent;

/**
 * Events of the third-party sign-ins.
 */
public class ThirdLoginEvents {

    /** An activity result, handed on to the QQ sign-in that waits for it. */
    public static class ThirdQQLoginResultEvent {
        public int requestCode;
        public int resultCode;
        public Intent data;

        public ThirdQQLoginResultEvent(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
