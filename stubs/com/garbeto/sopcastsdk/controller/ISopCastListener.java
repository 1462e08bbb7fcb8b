// Stand-in for the SopCast stream SDK (recording listener): not the real SDK.
package com.garbeto.sopcastsdk.controller;

public interface ISopCastListener {
    void onStart();

    void onStop();

    void onFirstVideo();

    void onFirstAudio();
}
