// Stand-in for the SopCast stream SDK (an animated overlay of the renderer): not the real SDK.
package com.garbeto.sopcastsdk.effect.video.image;

public abstract class AnimatedEffect {
}
