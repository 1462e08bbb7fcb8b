// Stand-in for iFlytek speech (com.iflytek.cloud.RecognizerListener): not the real SDK.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
