package com.youku.laifeng.module.room.livehouse;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has no EGL: libGDX's check for OpenGL ES 2.0 is answered yes, so the room's effect
 * fragment makes its GL view, whose surface never comes here (the effects are tested on the JVM).
 * With no render thread, pause and destroy don't wait for one.
 * Use with instrumentedPackages = "com.badlogic.gdx.backends.android".
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void pause() {
    }

    @Implementation
    protected void destroy() {
    }
}
