/*
 * Declares a media-session contract for playback control, clips, media type and export, and nests
 * InnoCameraSessionExt, a camera-backed session. That class builds its filter manager over an
 * empty filter list and the object from camera.getCamera(), and binds the preview and an
 * ImageProcessBufferOut to the chain's tail. On startRecord it attaches a media writer at that
 * tail, plus an audio capture that feeds the same writer. It registers itself as the writer's
 * listener and as the buffer-out's photo and frame listener. Writer events are posted to the
 * session listener through HandlerListener, and photos and frames are passed to the user
 * listeners.
 */
package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVSession.InnoFilterChain;
import com.android.innoshortvideo.core.InnoAVSession.InnoFilterManager;
import com.android.innoshortvideo.core.InnoAVSource.InnoAVCamera;
import com.android.innoshortvideo.core.InnoAVUtils.HandlerListener;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVCameraConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVRecordConfig;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.FaceUBeautyParams;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.input.ImageProcessAudioCapture;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.listener.WriteListener;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessBufferOut;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessMediaWriter;

public interface IInnoMediaSessionExt extends IInnoBufferOut,
                WriteListener {
    /**
     * NullMediaSessionExt implements each of these as a no-op.
     */
    void pause();
    void resume();
    void seekTo(int position);
    void addClip(String path, int start, int end);
    void removeClip(int index);
    void setMediaType(int type);

    void startExport(final InnoAVExportConfig param, final IInnoAVSessionListener listener);
    void stopExport();

    class InnoCameraSessionExt extends AbstractBaseSessionExt
            implements IInnoCameraSessionExt, ImageProcessBufferOut.OnTakePhotoListener, ImageProcessBufferOut.GLFrameBufferOutListener {

        /**
         * True between a startRecord that got past its guard and the next stopRecord;
         * onWriteProgress reports only while it is set.
         */
        private boolean recording = false;
        private IInnoAVSessionListener sessionListener;
        private long startTimeUs;
        /**
         * audioSource and encoderOutput are created on the first startRecord and reused by later
         * recordings; destroy queues encoderOutput for release.
         */
        private ImageProcessAudioCapture audioSource;
        private ImageProcessMediaWriter encoderOutput;
        private ITakePhotoListener takePhotoListener = null;
        private ImageProcessBufferOut imageBufferOut;
        private IFrameBufferCallListener frameBufferListener = null;
        private InnoAVCamera camera;
        /**
         * The FU camera type gets a camera built with beauty params, and other types use the plain
         * camera. The filter list starts empty, so until filters are added the chain's tail is the
         * source.
         */
        public InnoCameraSessionExt(final Context context, final InnoMediaTypeDef.CameraType type,
                                    final InnoAVCameraConfig config,
                                    FaceUBeautyParams beautyParams) {
            super(context);
            if (InnoMediaTypeDef.CameraType.FU == type) {
                camera = new InnoAVCamera(context, config, beautyParams);
            } else {
                camera = new InnoAVCamera(context, config);
            }
            this.filterManager = new InnoFilterManager(new InnoFilterChain(
                    new ArrayList<BasicFilter>(), camera.getCamera(), null));
            imageBufferOut = new ImageProcessBufferOut(ImageProcessBufferOut.defaultTextureIndex);
        }

        @Override
        public void setDataSource(final InputFrame source) {

        }

        @Override
        public void setLutFilter(String lookup) {

        }

        @Override
        public void switchCamera() {
            if (camera != null) {
                camera.switchCamera();
            }
        }

        @Override
        public void takePhoto(ITakePhotoListener listener) {
            takePhotoListener = listener;
            imageBufferOut.setTakePhotoListener(this);
        }

        @Override
        public boolean isRecording() {
            return recording;
        }

        @Override
        public void startRecord(
                String output, long time, InnoAVRecordConfig config,
                final IInnoAVSessionListener listener) {
            // Returns at once while recording, so a second start neither replaces the listener nor
            // attaches the writer twice. It also returns when there is no source.
            if (recording || source == null) {
                return;
            }
            // Example: a time of 1500 is stored as 1,500,000.
            startTimeUs = time * 1000;
            sessionListener = listener;
            // The capture and writer are built only on the first recording and then reused, so the
            // audio and encode settings of later configs do not change them.
            if (audioSource == null) {
                audioSource = new ImageProcessAudioCapture(null, config.getAudioChannelCnt(),
                        config.getAudioSampleRate(), 16, true);
            }
            if (encoderOutput == null) {
                // Passing this as the listener routes the writer's events to the onWrite methods
                // below.
                encoderOutput = new ImageProcessMediaWriter(config.getMediaEncodeSetting(), this, true);
            }
            audioSource.setEncodeTarget(encoderOutput);
            ArrayList<BasicFilter> filters = filterManager.listFilters();

            // The writer goes on the chain's tail, the node the preview draws from, so filtered
            // frames are recorded; with filters [A, B] it is attached to B.
            if (filters.size() > 0) {
                filters.get(filters.size() - 1).addTarget(encoderOutput);
            } else {
                source.addTarget(encoderOutput);
            }

            // The recording flag is set last, so onWriteProgress passes nothing on until setup is
            // done.
            encoderOutput.setOutputPath(output);
            recording = true;
        }

        @Override
        public void stopRecord() {
            if (!recording) {
                return;
            }
            // Teardown mirrors startRecord: finish the writer, cut and stop the audio, then remove
            // the writer from the tail. The tail is chosen by the current filter list, so it
            // matches the node the writer was attached to only if the filters are unchanged since
            // startRecord.
            encoderOutput.finish();
            audioSource.setEncodeTarget(null);
            audioSource.stop();
            ArrayList<BasicFilter> filters = filterManager.listFilters();
            if (filters.size() > 0) {
                filters.get(filters.size() - 1).removeTarget(encoderOutput);
            } else {
                source.removeTarget(encoderOutput);
            }
            recording = false;
        }

        @Override
        public void setFrameRate(int value) {
            if (camera != null) {
                camera.setFrameRate(value);
            }
        }

        @Override
        public void startPreview() {
            if (camera != null) {
                camera.startPreview();
            }
        }

        @Override
        public void stopPreview() {
            if (camera != null) {
                camera.stopPreview();
            }
        }

        @Override
        public IVenderController getFUController() {
            return camera.getFUController();
        }

        @Override
        public void setDataPreview(InnoMediaVideoView view) {
            if (previewView != null) {
                previewView.bindToImageProcessSource(null);
                previewView.setInnoViewCallback(null);
            }

            previewView = view;

            if (source == null || filterManager == null) {
                return;
            }

            changePipeline();
        }

        @Override
        public void changePipeline() {
            // imageBufferOut is first removed from the source and every filter, then added to the
            // current tail, so it stays attached to one node however often this runs. Example:
            // after filter C joins [A, B], it moves from B to C.
            ArrayList<BasicFilter> filters = filterManager.listFilters();
            if (source != null) {
                source.removeTarget(imageBufferOut);
            }
            for (BasicFilter filter : filters) {
                filter.removeTarget(imageBufferOut);
            }
            if (filters.size() > 0) {
                BasicFilter lastFilter = filters.get(filters.size() -1);
                if (previewView != null) {
                    previewView.bindToImageProcessSource(lastFilter);
                }
                lastFilter.addTarget(imageBufferOut);
            } else {
                if (previewView != null) {
                    previewView.bindToImageProcessSource(source);
                }
                source.addTarget(imageBufferOut);
            }
        }

        @Override
        public void setFrameBufferCallback(IFrameBufferCallListener listener) {
            // As with takePhoto, the buffer-out calls this object, and FrameBufferCome forwards
            // each frame if a listener is set.
            frameBufferListener = listener;
            imageBufferOut.setFrameBufferListener(this);
        }

        @Override
        public void destroy() {
            // Recording is stopped first, so the writer is finished and detached before
            // super.destroy releases the source and filters. The buffer-out and writer are then
            // queued for release.
            if (recording) {
                stopRecord();
            }
            super.destroy();
            if (imageBufferOut != null) {
                imageBufferOut.removeAllTarget();
                FastImageContext.getInstance().releaseLater(imageBufferOut);
            }
            if (encoderOutput != null) {
                FastImageContext.getInstance().releaseLater(encoderOutput);
            }
        }

        @Override
        public void onWriteProgress(final long progress, final long total) {
            // Progress is dropped when not recording or when there is no listener. Otherwise it is
            // posted through HandlerListener with status 4000 and the progress and total as the
            // two arguments.
            if (!recording || sessionListener == null) {
                return;
            }
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    // 4000: 写入进度
                    sessionListener.onSessionStatus(
                            4000, progress, total);
                }
            });
        }

        @Override
        public void onWriteCompleted() {
            // Completion is not gated on recording, so a completion that arrives after stopRecord
            // has cleared the flag still reaches the listener.
            if (sessionListener == null) {
                return;
            }

            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    // 4001: 写入完成
                    sessionListener.onSessionStatus(
                            4001, 0, 0);
                }
            });
        }

        @Override
        public void onWriteCanceled() {
            if (sessionListener == null) {
                return;
            }

            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onWriteFailed(Exception e) {
            if (sessionListener == null) {
                return;
            }

            // The exception is not passed on; the listener only gets the status with both
            // arguments zero.
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    // -4001: 写入失败
                    sessionListener.onSessionStatus(
                            -4001, 0, 0);
                }
            });
        }

        @Override
        public void FrameBufferCome(int[] buffer, int width, int height, int format, long pts) {
            if (frameBufferListener != null) {
                frameBufferListener.FrameBufferCome(buffer, width, height, format, pts);
            }
        }

        @Override
        public void onTakePhoto(Bitmap bitmap) {
            if (takePhotoListener != null) {
                takePhotoListener.takePhoto(bitmap);
            }
        }
    }
}
