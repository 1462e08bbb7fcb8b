package com.youku.laifeng.lfspecialeffect.libgdxwidget.widget;

import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test helper: Robolectric has no EGL, so the effects fragment's libGDX graphics get a plain view
 * instead of a GL surface; nothing is drawn and no GL thread runs. A room test that embeds
 * liveroomLibGDXFragment names this in @Config(shadows) and sets
 * GdxNativesLoader.disableNativesLoading before the room starts.
 */
@Implements(AndroidGraphics.class)
public class ShadowGraphicsWithoutGl {

    @Implementation
    protected View createGLSurfaceView(AndroidApplicationBase application, ResolutionStrategy resolutionStrategy) {
        return new View(application.getContext());
    }

    /** No GL thread runs to answer the wait for its end. */
    @Implementation
    protected void destroy() {
    }
}
