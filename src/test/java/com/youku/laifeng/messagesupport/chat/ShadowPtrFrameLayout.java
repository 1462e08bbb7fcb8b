package com.youku.laifeng.messagesupport.chat;

import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The pull-to-refresh frame animates its header by posting itself again until its Scroller ends.
 * Robolectric's clock stands still while the looper idles, so each step is posted one frame
 * (16 ms) later, as a display's frames would pace it. Use with
 * instrumentedPackages = "in.srain.cube.views.ptr".
 */
@Implements(value = PtrFrameLayout.class, isInAndroidSdk = false)
public class ShadowPtrFrameLayout extends ShadowViewGroup {

    @RealObject
    private View realFrame;

    @Implementation
    protected boolean post(Runnable action) {
        return realFrame.postDelayed(action, 16);
    }
}
