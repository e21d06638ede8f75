// Stand-in for the speech-recognition SDK (com.alibaba.idst.nui, a native library no registry
// serves). Plain stand-in: there is no recognizer, so a dialog never hears anything.
package com.alibaba.idst.nui;

public class Constants {
    public enum NuiEvent {
        EVENT_ASR_RESULT, EVENT_ASR_PARTIAL_RESULT, EVENT_ASR_ERROR, EVENT_DIALOG_ERROR, EVENT_MIC_ERROR
    }

    public enum AudioState {
        STATE_OPEN, STATE_CLOSE, STATE_PAUSE
    }

    public enum LogLevel {
        LOG_LEVEL_NONE
    }

    public enum VadMode {
        TYPE_P2T
    }

    public enum NuiVprEvent {
    }
}
