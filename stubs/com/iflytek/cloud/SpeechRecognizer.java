// Stand-in for iFlytek speech (com.iflytek.cloud.SpeechRecognizer): not the real SDK.
// There is no speech service: a session begins when listening starts and ends when it is
// stopped, with no result.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParameters = new HashMap<String, String>();
    private RecognizerListener mListener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        // The InitListener is never called and no engine is set up; the iFlytek SDK reports the
        // outcome of initialising through onInit.
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        mParameters.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == listener) {
                    listener.onBeginOfSpeech();
                }
            }
        });
        return 0;
    }

    public boolean isListening() {
        return mListener != null;
    }

    public void stopListening() {
        final RecognizerListener listener = mListener;
        mListener = null;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEndOfSpeech();
                }
            });
        }
    }

    public void cancel() {
        mListener = null;
    }
}
