// Stand-in for the SopCast stream SDK (the short-video beauty effect): not the real SDK.
package com.garbeto.sopcastsdk.effect.video.color;

import android.content.Context;

public class ShortVideoEffect extends ColorEffect {
    public ShortVideoEffect(Context context) {
        super(context);
    }
}
