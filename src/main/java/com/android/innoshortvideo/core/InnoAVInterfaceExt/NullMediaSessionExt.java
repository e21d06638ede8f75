package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

/**
 * Media session in which every method it overrides has an empty body. Its constructor only calls
 * the base one, so source and filterManager stay null and the inherited getFilterManager returns
 * null.
 */
public class NullMediaSessionExt extends AbstractBaseSessionExt implements IInnoMediaSessionExt {
    public NullMediaSessionExt(Context context) {
        super(context);
    }

    @Override
    public void setMediaType(int Type) {

    }
    @Override
    public void setDataSource(InputFrame source) {

    }

    /**
     * Replaces the base setLutFilter, which would call into the filter manager, so a lookup path
     * is ignored.
     */
    public void setLutFilter(String lookup) {

    }

    @Override
    public void setDataPreview(InnoMediaVideoView view) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void seekTo(int position) {

    }

    @Override
    public void addClip(String path, int start, int end) {

    }

    @Override
    public void removeClip(int index) {

    }

    /**
     * Empty, so the base destroy, which reads the filter manager's list, never runs against the
     * null manager.
     */
    @Override
    public void destroy() {

    }

    public void startExport(final InnoAVExportConfig param, final IInnoAVSessionListener listener) {

    }

    public void stopExport() {

    }

    @Override
    public void startPreview() {

    }

    @Override
    public void stopPreview() {

    }

    /**
     * Empty; the base version would read the null filter manager.
     */
    @Override
    public void changePipeline() {

    }

    @Override
    public void onWriteProgress(long progress, long total) {

    }

    @Override
    public void onWriteCompleted() {

    }

    @Override
    public void onWriteCanceled() {

    }
    @Override
    public void onWriteFailed(Exception e) {

    }

}
