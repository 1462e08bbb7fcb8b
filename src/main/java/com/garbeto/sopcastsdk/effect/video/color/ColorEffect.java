// A colour effect of the renderer.
package com.garbeto.sopcastsdk.effect.video.color;

import android.content.Context;

public abstract class ColorEffect {
    protected final Context mContext;

    protected ColorEffect(Context context) {
        mContext = context;
    }
}
