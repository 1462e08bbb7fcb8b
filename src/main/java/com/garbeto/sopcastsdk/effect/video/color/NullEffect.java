// No colour effect.
package com.garbeto.sopcastsdk.effect.video.color;

import android.content.Context;

/**
 * A colour effect with no behaviour of its own; it only keeps the context.
 */
public class NullEffect extends ColorEffect {
    public NullEffect(Context context) {
        super(context);
    }
}
