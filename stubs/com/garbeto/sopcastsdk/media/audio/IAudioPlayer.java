// Stand-in for the SopCast stream SDK (music player interface): not the real SDK.
package com.garbeto.sopcastsdk.media.audio;

public interface IAudioPlayer {
    interface OnPlayerCompleteListener {
        void onComplete();
    }

    /** In milliseconds of the track. */
    long getCurrentPosition();
}
