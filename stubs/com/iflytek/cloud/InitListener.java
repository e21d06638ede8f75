// Stand-in for the speech-recognition SDK (com.iflytek.cloud, a native library no registry
// serves). Plain stand-in: there is no recognizer, so listening never hears anything.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
