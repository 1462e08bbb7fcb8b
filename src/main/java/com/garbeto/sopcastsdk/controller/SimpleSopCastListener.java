// Recording listener with empty methods.
package com.garbeto.sopcastsdk.controller;

/**
 * Extend this to override only the recording events a caller needs; every method here does
 * nothing.
 */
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
