// Stand-in for the SopCast stream SDK (recording listener with empty methods): not the real SDK.
package com.garbeto.sopcastsdk.controller;

public class SimpleSopCastListener implements ISopCastListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFirstVideo() {
    }

    @Override
    public void onFirstAudio() {
    }
}
