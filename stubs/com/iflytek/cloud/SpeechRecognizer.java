// Stand-in for the speech-recognition SDK (com.iflytek.cloud, a native library no registry
// serves). Plain stand-in: there is no recognizer, so listening never hears anything.
// Creating succeeds (onInit reports 0); listening ends at once with an error.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The error listening reports: no recognition engine in this build. */
    public static final int ERROR_NO_ENGINE = 21001;

    private final Map<String, String> parameters = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    /**
     * Values are stored but never read, so no parameter changes what listening does, unlike the
     * real recognizer.
     */
    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (listener != null) {
            listener.onError(new SpeechError(ERROR_NO_ENGINE, "no speech recognizer in this build"));
        }
        return ERROR_NO_ENGINE;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
