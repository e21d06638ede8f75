// Stand-in for the speech-recognition SDK (com.alibaba.idst.nui, a native library no registry
// serves). Plain stand-in: there is no recognizer, so a dialog never hears anything.
package com.alibaba.idst.nui;

public interface INativeNuiCallback {
    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult);

    void onNuiAudioStateChanged(Constants.AudioState state);

    int onNuiNeedAudioData(byte[] buffer, int len);

    void onNuiAudioRMSChanged(float val);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);
}
