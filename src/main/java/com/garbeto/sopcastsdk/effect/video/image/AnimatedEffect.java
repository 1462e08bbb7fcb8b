// An animated overlay of the renderer.
package com.garbeto.sopcastsdk.effect.video.image;

public abstract class AnimatedEffect {
}
