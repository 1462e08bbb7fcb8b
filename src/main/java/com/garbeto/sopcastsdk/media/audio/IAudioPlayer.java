// Music player interface: its position sets the video's time when music is mixed in.
package com.garbeto.sopcastsdk.media.audio;

public interface IAudioPlayer {
    interface OnPlayerCompleteListener {
        void onComplete();
    }

    /** In milliseconds of the track. */
    long getCurrentPosition();
}
