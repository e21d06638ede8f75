/*
 * Contract for a session extension: set a source, preview, lookup filter and logging, rebuild the
 * pipeline, start and stop preview, destroy, and expose the filter manager; outputs use the
 * IInnoBufferOut listener types.
 */
package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVSession.InnoFilterManager;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public interface IInnoBaseSessionExt extends IInnoBufferOut {
    void setDataSource(final InputFrame source);
    void setDataPreview(final InnoMediaVideoView view);
    void setLutFilter(final String lookup);
    void setLogLevel(final InnoMediaTypeDef.InnoLogLevel level);
    void setLogPath(final String logPath, final String logName);
    void setLogToLogcat(final boolean toTerminal);
    void changePipeline();

    void startPreview();
    void stopPreview();
    void destroy();

    InnoFilterManager getFilterManager();
}
