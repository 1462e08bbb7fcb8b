// Listener of a recording's start, stop and first samples.
package com.garbeto.sopcastsdk.controller;

public interface ISopCastListener {
    void onStart();

    void onStop();

    void onFirstVideo();

    void onFirstAudio();
}
