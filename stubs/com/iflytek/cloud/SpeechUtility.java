// Stand-in for the speech-recognition SDK (com.iflytek.cloud, a native library no registry
// serves). Plain stand-in: there is no recognizer, so listening never hears anything.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    /**
     * Context and params are ignored, where the real call reads the app id from params and sets up
     * the engine.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
