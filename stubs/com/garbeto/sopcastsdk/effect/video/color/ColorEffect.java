// Stand-in for the SopCast stream SDK (a colour effect of the renderer): not the real SDK; it holds no shader.
package com.garbeto.sopcastsdk.effect.video.color;

import android.content.Context;

public abstract class ColorEffect {
    protected final Context mContext;

    protected ColorEffect(Context context) {
        mContext = context;
    }
}
