// Stand-in for the speech-recognition SDK (com.alibaba.idst.nui, a native library no registry
// serves). Plain stand-in: there is no recognizer, so a dialog never hears anything.
// Initialising succeeds; a started dialog reports a dialog error through the callback.
package com.alibaba.idst.nui;

public class NativeNui {
    /** The error a dialog reports: no recognition engine in this build. */
    public static final int ERROR_NO_ENGINE = 240999;

    private INativeNuiCallback callback;

    public int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return 0;
    }

    public int setParams(String params) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    /**
     * The error reaches the callback before this returns; the SDK's startDialog returns 0 on
     * success and then asks for audio through the callback.
     */
    public int startDialog(Constants.VadMode mode, String params) {
        if (callback != null) {
            callback.onNuiEventCallback(Constants.NuiEvent.EVENT_DIALOG_ERROR, ERROR_NO_ENGINE, 0, null, null);
        }
        return ERROR_NO_ENGINE;
    }

    public int stopDialog() {
        return 0;
    }

    public int release() {
        callback = null;
        return 0;
    }
}
