// Stand-in for the SopCast stream SDK (no colour effect): not the real SDK.
package com.garbeto.sopcastsdk.effect.video.color;

import android.content.Context;

public class NullEffect extends ColorEffect {
    public NullEffect(Context context) {
        super(context);
    }
}
