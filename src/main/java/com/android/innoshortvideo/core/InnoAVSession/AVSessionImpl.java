/*
 * Records and live-pushes camera video. It hooks a texture output onto the last filter, or onto
 * the raw source when there are no filters, and sends every rendered texture to a media export
 * core. Audio comes from either decoded background music or microphone capture. A file recording
 * is split into clips: each pause closes the current clip, adds it to the clip list and persists
 * that list so a draft can be resumed, and stopping merges all clips into the output path. A small
 * state machine (idle, recording, paused, merging) gates every public call. In push mode a handler
 * thread also uploads network statistics every three seconds, and all listener callbacks are
 * posted through HandlerListener.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVUtils.HandlerListener;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVCameraConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVStaticsUpload;
import com.android.innoshortvideo.core.InnoAVUtils.InnoCameraClipInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoMediaUtils;
import com.android.innoshortvideo.core.InnoAVUtils.InnoPusherStatics;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.brinotia.media.core.IMediaCoreExport;
import com.brinotia.media.core.IMediaCoreExportListener;
import com.brinotia.media.core.MediaCoreExport;
import com.brinotia.media.core.MediaCoreExportSetting;
import com.brinotia.media.core.demuxer.MusicDecoder;
import com.brinotia.media.core.demuxer.ReadResult;
import com.brinotia.media.core.muxer.IMuxer;
import com.brinotia.media.core.muxer.IMuxerListener;
import com.brinotia.media.core.muxer.Mp4DirectMerge;
import com.brinotia.media.core.muxer.RTMPStaticData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.input.CameraImageSource;
import sdk.android.innshortvideo.innimageprocess.input.ImageProcessAudioCapture;
import sdk.android.innshortvideo.innimageprocess.listener.IGLCameraListener;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessAudioEncodeTarget;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessBufferOut;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessTextureOut;

/**
 * Implements the export-core, camera, audio-capture and image-output callbacks, so every producer
 * in the pipeline reports back to this single session object.
 */
public class AVSessionImpl extends InnoBaseSession implements IMediaCoreExportListener, IGLCameraListener
        , IImageProcessAudioEncodeTarget, ImageProcessBufferOut.GLFrameBufferOutListener, ImageProcessBufferOut.OnTakePhotoListener
        , ImageProcessTextureOut.TextureOutListener {
    /**
     * Return code from MusicDecoder.decode that marks the end of the current music range;
     * pumpBgmAudio treats it as the signal to loop.
     */
    private final static int RET_BGM_END = -541478725;
    /**
     * Music range handed to the decoder; the first clip frame sets it from the camera source's
     * current music position up to bgmDuration.
     */
    private int bgmStartPos;
    private int bgmEndPos;
    private int bgmDuration;
    /**
     * Timestamp of the last music frame sent, already shifted by bgmLoopOffset; textureOut
     * compares it against elapsed video time.
     */
    private long bgmAudioPts;
    /**
     * Sum of the range lengths already played, so looped music keeps increasing timestamps, e.g.
     * range 4000..10000 adds 6000 on the first loop.
     */
    private long bgmLoopOffset;

    /**
     * Transitions: IDLE or PAUSED to RECORDING in prepareExport, RECORDING to PAUSED in
     * stopExportPipeline, PAUSED to MERGING in finishRecording and back to PAUSED when the merge
     * reports.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_RECORDING = 1;
    private final static int STATE_PAUSED = 2;
    private final static int STATE_MERGING = 3;
    /**
     * Ensures the microphone capture is started once per clip; stopExportPipeline clears it.
     */
    private boolean audioEncoderStarted = false;
    /**
     * Read only when the audio capture object is first created in prepareExport.
     */
    private boolean bluetoothHeadSet = false;

    private IMediaCoreExport exportCore = null;
    private boolean audioDenoise = false;
    private boolean autoChangeBitRate = false;
    private String recordPath;

    private ImageProcessAudioCapture audioEncoder = null;
    private MusicDecoder bgmDecoder;
    private ImageProcessBufferOut frameBufferOut = null;
    private ImageProcessTextureOut textureOut = null;

    private int saveState = STATE_IDLE;
    /**
     * Finished clips in recording order (path and duration); this list is persisted and later
     * merged or deleted.
     */
    private ArrayList<InnoCameraClipInfo.CameraClipClass> clipList = new ArrayList<>();
    /**
     * Total duration of the finished clips; onWriteProgress adds the live clip's progress to it.
     */
    private long savedDuration = 0;
    /**
     * Latest progress reported for the clip being written; it is folded into savedDuration when
     * the clip closes.
     */
    private long currentClipDuration = 0;
    private String currentClipPath = null;

    private InnoAVExportConfig exportConfig = null;
    private IInnoAVSessionListener sessionListener = null;
    private IInnoBufferOut.IFrameBufferCallListener frameBufferListener = null;
    private IInnoBufferOut.ITakePhotoListener takePhotoListener = null;
    /**
     * Reused for every music decode call so that no result object is allocated per frame.
     */
    private final ReadResult readResult = new ReadResult();
    private InnoAVCameraConfig cameraConfig;
    private int bgmLoopCount = 0;

    /**
     * -1 means no frame has been seen yet for the current clip; each of these is reset to -1 when
     * the clip pipeline stops.
     */
    private long firstVideoPts = -1;
    private long lastAudioPts = -1;
    private long lastVideoPts = -1;

    private PushStatusHandler pushStatusHandler;
    private HandlerThread pushHandlerThread;
    private static final int MSG_STATUS_REFRESH = 100;
    /**
     * Passed to the export core only in prepareExport, so a change applies from the next clip.
     */
    private float playbackRate = 1.0f;

    /**
     * When false, startPush and stopPush skip the statistics thread, and reportPushStatistics
     * returns at once.
     */
    private boolean pusherTrackerOn = true;
    /**
     * Number of statistics reports per freeze window; statsWindow is the divisor and is fixed at
     * the initial value of 20.
     */
    private int statsInterval = 20;
    private int statsCounter = 0;
    private int freezeCount = 0;
    private int statsWindow = statsInterval;

    public AVSessionImpl(Context context) {
        super(context);
        // Created up front so frame-buffer and photo listeners can be attached before the preview
        // is bound.
        frameBufferOut = new ImageProcessBufferOut(ImageProcessBufferOut.defaultTextureIndex);
    }

    @Override
    public void setFrameBufferCallback(IInnoBufferOut.IFrameBufferCallListener listener) {
        // This session becomes the output's listener and relays each frame to the caller's
        // listener in FrameBufferCome.
        this.frameBufferListener = listener;
        frameBufferOut.setFrameBufferListener(this);
    }

    @Override
    public void takePhoto(IInnoBufferOut.ITakePhotoListener listener) {
        // The output calls onTakePhoto, which passes the bitmap on to this listener.
        this.takePhotoListener = listener;
        frameBufferOut.setTakePhotoListener(this);
    }

    @Override
    protected void bindPreviewSource() {
        ArrayList<BasicFilter> filterList = filterManager.listFilters();
        BasicFilter lastFilter;
        if (filterList.size() > 0) {
            lastFilter = filterList.get(filterList.size() - 1);
            if (previewView != null) {
                previewView.bindToImageProcessSource(lastFilter);
            }
            if (frameBufferOut != null) {
                lastFilter.addTarget(frameBufferOut);
            }
            if (textureOut != null) {
                lastFilter.addTarget(textureOut);
            }
        } else {
            if (previewView != null) {
                previewView.bindToImageProcessSource(source);
            }
            if (frameBufferOut != null) {
                source.addTarget(frameBufferOut);
            }
            if (textureOut != null) {
                source.addTarget(textureOut);
            }
        }
    }

    /**
     * Stores the config and listener before prepareExport reads them; the boolean result of
     * prepareExport is dropped here.
     */
    private void startSession(InnoAVExportConfig exportConfig, IInnoAVSessionListener sessionListener) {
        this.sessionListener = sessionListener;
        this.exportConfig = exportConfig;
        prepareExport();
    }

    /**
     * Maps the view render mode to the camera source's numeric mode (STRETCH to 0, FIT to 1, FILL
     * to 2); unknown modes leave the source untouched. It only applies once the view size is
     * known.
     */
    private void applyRenderMode() {
        if (source == null) {
            return;
        }

        // source render mode: 0 stretch, 1 fit, 2 fill
        int dstMode = 2;
        switch (renderMode) {
            case STRETCH:
                dstMode = 0;
                break;
            case PRESERVE_AR_FIT:
                dstMode = 1;
                break;
            case PRESERVE_AR_FILL:
                break;
            default:
                return;
        }

        if (source instanceof CameraImageSource) {
            if (viewWidth != 0 && viewHeight != 0) {
                ((CameraImageSource) source).setSrcRenderModeAndSize(dstMode, viewWidth, viewHeight);
            }
        }
    }

    /**
     * Starts one clip: picks its output path, sets the camera source to the encode size, chooses
     * music or microphone as the audio source, attaches the texture output, then (re)initialises
     * and starts the export core. It returns false before touching the state if no path or render
     * mode can be derived. The source must be a CameraImageSource.
     */
    private boolean prepareExport() {
        // File output gets a fresh per-clip path under recordPath or the internal record
        // directory; other outputs write straight to the configured output path.
        if (InnoMediaTypeDef.OutType.FILE == exportConfig.getOutType()) {
            if (recordPath != null) {
                currentClipPath = InnoMediaUtils.getRecordPath(context, recordPath);
            } else {
                currentClipPath = InnoMediaUtils.getInternalRecordPath(context);
            }

        } else {
            currentClipPath = exportConfig.getOutPath();
        }

        if (currentClipPath == null) {
            return false;
        }

        // A negative value means the encode mode has no matching source render mode.
        int dstMode = InnoMediaUtils.getSrcRenderMode(exportConfig.getEncodeMode());
        if (dstMode < 0) {
            return false;
        }
        CameraImageSource cameraSource = (CameraImageSource) source;
        cameraSource.updateRenderMode(dstMode);

        // Frames are rendered at the encode size while recording; stopExportPipeline restores the
        // view mode afterwards.
        cameraSource.setSrcRenderSize((int) exportConfig.getVideoWidth(), (int) exportConfig.getVideoHeight());
        cameraSource.setCameraListener(this);
        cameraSource.setRecord(true);

        String musicPath = cameraSource.getMusicPath();
        if (musicPath != null && musicPath.length() > 0) {
            File musicFile = new File(musicPath);
            if (musicFile.exists()) {
                // Any earlier decoder is released before it is replaced, so only one decoder holds
                // the music file.
                if (bgmDecoder != null) {
                    bgmDecoder.release();
                    bgmDecoder = null;
                }
                bgmDecoder = new MusicDecoder();
            }
        }

        // Background music replaces the microphone: in this branch the capture is neither created
        // nor attached for the clip. bgmDuration is then overwritten with the duration the decoder
        // reports.
        if (bgmDecoder != null) {
            bgmDecoder.addMusic(musicPath, 0, bgmDuration, exportConfig.getAudioSampleRate(), exportConfig.getAudioChannelCnt());
            bgmDuration = bgmDecoder.getDuration();
        } else {
            // The capture is created once and reused across clips; GIF output gets no audio
            // capture.
            if (exportConfig.getOutType() != InnoMediaTypeDef.OutType.GIF && audioEncoder == null) {
                audioEncoder = new ImageProcessAudioCapture(context, exportConfig.getAudioChannelCnt(),
                        exportConfig.getAudioSampleRate(), 16, exportConfig.isAudioMute(),
                        bluetoothHeadSet);
            }
            if (audioEncoder != null) {
                audioEncoder.setEncodeTarget(this);
            }
        }

        if (textureOut == null) {
            textureOut = new ImageProcessTextureOut();
        }
        textureOut.setTextureListener(this);

        // The texture output feeds textureOut, which sends frames to the encoder; it is attached
        // to the same end of the chain as the preview.
        ArrayList<BasicFilter> filterList = filterManager.listFilters();
        if (filterList.size() > 0) {
            filterList.get(filterList.size() - 1).addTarget(textureOut);
        } else {
            source.addTarget(textureOut);
        }

        if (exportCore == null) {
            exportCore = new MediaCoreExport();
        }

        // The export core gets the shared EGL context so it can read the processing pipeline's
        // texture IDs.
        EGLContext sharedContext = FastImageContext.getInstance().getSharedContext();
        exportCore.initEGLContext(sharedContext);
        exportCore.initExportInfo(exportConfig.getMediaCoreExportSetting(), true);
        exportCore.setListener(this);
        exportCore.setAudioPostProcess(audioDenoise);
        exportCore.setRate(playbackRate);
        exportCore.setAutoChangeBitRate(autoChangeBitRate);

        exportCore.startExport(currentClipPath);
        // The state becomes RECORDING only after export has started; textureOut and
        // encodeAudioFrame drop data until then.
        saveState = STATE_RECORDING;

        return true;
    }

    /**
     * Undoes prepareExport for one clip: it detaches the camera listener and texture output,
     * releases the music decoder, stops capture and export, and resets every timestamp and music
     * field so the next clip starts at zero.
     */
    private void stopExportPipeline() {
        CameraImageSource cameraSource = (CameraImageSource) source;
        cameraSource.setCameraListener(null);
        cameraSource.setRecord(false);

        ArrayList<BasicFilter> filterList = filterManager.listFilters();
        if (filterList.size() > 0) {
            filterList.get(filterList.size() - 1).removeTarget(textureOut);
        } else {
            source.removeTarget(textureOut);
        }
        textureOut.setTextureListener(null);

        if (bgmDecoder != null) {
            bgmDecoder.release();
            bgmDecoder = null;
        }

        // Set before stopping the encoders, so frame and audio callbacks still arriving are
        // dropped by their RECORDING check.
        saveState = STATE_PAUSED;

        if (audioEncoder != null) {
            audioEncoder.setEncodeTarget(null);
            audioEncoder.stop();
            audioEncoderStarted = false;
        }

        exportCore.stopExport();
        exportCore.setListener(null);

        firstVideoPts = -1;
        bgmStartPos = 0;
        bgmEndPos = 0;
        bgmAudioPts = 0;
        bgmLoopOffset = 0;
        bgmLoopCount = 0;
        bgmDuration = 0;
        lastAudioPts = -1;
        lastVideoPts = -1;

        // prepareExport switched the source to the encode size and mode; this puts back the mode
        // for the view.
        applyRenderMode();
    }

    /**
     * If recording, closes the current clip and persists the clip list. From PAUSED it merges:
     * non-file outputs and empty clip lists just return to IDLE, while file outputs go to MERGING
     * and join every clip path, in order, into the configured output path.
     */
    private void finishRecording() {
        if (saveState == STATE_RECORDING) {
            stopExportPipeline();

            clipList.add(new InnoCameraClipInfo.CameraClipClass(currentClipPath, currentClipDuration));

            // Shares the session lock with onWriteProgress, which writes currentClipDuration and
            // reads savedDuration.
            synchronized (this) {
                currentClipPath = null;
                savedDuration += currentClipDuration;
                currentClipDuration = 0;

                InnoCameraClipInfo clipsInfo = new InnoCameraClipInfo();
                clipsInfo.setClipList(clipList);
                clipsInfo.setExportConfig(exportConfig);
                clipsInfo.setCameraConfig(cameraConfig);
                InnoCameraClipInfo.writeClipsInfo(recordPath, clipsInfo);
            }
        }

        if (saveState != STATE_PAUSED){
            return;
        }

        if (exportConfig.getOutType() != InnoMediaTypeDef.OutType.FILE) {
            saveState = STATE_IDLE;
            return;
        }

        if (clipList.size() == 0) {
            saveState = STATE_IDLE;
            return;
        }

        saveState = STATE_MERGING;
        IMuxer muxer = new Mp4DirectMerge();

        muxer.setListener(new IMuxerListener() {
            @Override
            public void onStatusMerge(final int status, String path) {
                if (sessionListener != null) {
                    HandlerListener.getInstance().handle(new Runnable() {
                        @Override
                        public void run() {
                            // Merge status 0 is reported as 4001 and any other status as -4001.
                            // Either way the state returns to PAUSED, so the clips stay available.
                            sessionListener.onSessionStatus(status == 0 ? 4001 : -4001,
                                    0, 0);
                            // The state stays MERGING until this posted runnable runs, so stopSave
                            // ignores repeat calls in the meantime.
                            saveState = STATE_PAUSED;
                        }
                    });
                } else {
                    saveState = STATE_PAUSED;
                }
            }

            @Override
            public void onStatusPusher(int status, int arg1, int arg2) {
            }

            @Override
            public void onStatusWriteFile(int status, int arg1, int arg2) {
            }
        });

        ArrayList<String> strList = new ArrayList<>();
        for (InnoCameraClipInfo.CameraClipClass tmpClip : clipList) {
            strList.add(tmpClip.mPath);
        }
        muxer.startMerge(strList, exportConfig.getOutPath());
    }

    /**
     * Decodes one music frame and returns 0 to tell the textureOut loop to keep feeding, or a
     * nonzero value to stop it for this video frame. No decoder counts as success.
     */
    private int pumpBgmAudio() {
        if (bgmDecoder == null) {
            return 0;
        }

        int ret = bgmDecoder.decode(readResult);
        // At the end of the range, the played length is added to the offset and the decoder
        // rewinds to cover the whole track. With range 4000..10000, the offset grows by 6000;
        // later loops use 0..10000 and add 10000 each.
        if (ret == RET_BGM_END) {
            // loop the background music from the start
            bgmLoopCount += 1;
            bgmLoopOffset += bgmEndPos - bgmStartPos;

            bgmStartPos = 0;
            bgmEndPos = bgmDuration;

            bgmDecoder.setTimeRange(bgmStartPos, bgmEndPos);
            bgmDecoder.seek(bgmStartPos);
        } else if (ret == 0) {
            if (readResult.getBuffer() != null) {
                if (readResult.getSize() > 0) {
                    // The loop offset keeps music timestamps rising across rewinds, so the export
                    // core never sees time go backwards.
                    bgmAudioPts = readResult.getPts() + bgmLoopOffset;

                    exportCore.sendAudioFrame(readResult.getBuffer(), 0, readResult.getSize(), bgmAudioPts);
                    return 0;
                }
            }
            // A successful decode with no data stops the feeding loop for this frame, without
            // raising an error.
            return -1;
        } else {
            return ret;
        }

        // Reached only after a rewind; returning 0 makes the caller decode again right away from
        // the new start.
        return 0;
    }

    @Override
    public void audioCaptureError(int errType) {

    }

    @Override
    public void encodeAudioFrame(ByteBuffer buffer, int length, long timestamp) {

    }

    @Override
    public void audioMute(boolean mute) {
        super.audioMute(mute);
        if (audioEncoder != null) {
            // The capture exists only once prepareExport has run with no background music, so
            // before that only the base class records the mute.
            audioEncoder.setMuted(mute);
        }
    }

    @Override
    public void supportBlueToothHeadSet(Boolean support) {
        super.supportBlueToothHeadSet(support);
        this.bluetoothHeadSet = support;
    }

    /**
     * Restores a saved draft from its clip info file. If either config is missing, all three
     * fields are reset and null is returned. Otherwise savedDuration becomes the sum of clip
     * durations (e.g. 2000 + 3500 = 5500), currentClipPath ends on the last clip, and the state
     * becomes PAUSED so resumeSave can add clips.
     */
    @Override
    public InnoCameraClipInfo recordResumeFromDraft(String clipsPath, IInnoAVSessionListener listener) {
        if (clipsPath != null && listener != null) {
            InnoCameraClipInfo clipsInfo = InnoCameraClipInfo.parseClipsInfo(context, clipsPath);
            if (clipsInfo != null) {
                cameraConfig = clipsInfo.getCameraConfig();
                exportConfig = clipsInfo.getExportConfig();
                clipList = clipsInfo.getClipList();
                if (cameraConfig == null || exportConfig == null) {
                    cameraConfig = null;
                    exportConfig = null;
                    clipList = new ArrayList<>();
                    return null;
                }

                recordPath = clipsPath;
                sessionListener = listener;
                savedDuration = 0;
                for (InnoCameraClipInfo.CameraClipClass clip : clipList) {
                    savedDuration += clip.mDuration;
                    currentClipPath = clip.mPath;
                }

                saveState = STATE_PAUSED;
            }

            return clipsInfo;
        }

        return null;
    }

    @Override
    public void setRate(float rate) {
        playbackRate = rate;
    }

    @Override
    public void setRecordSessionPath(String cacheDirPath, InnoAVCameraConfig cameraConfig) {
        if (cameraConfig != null && cacheDirPath != null) {
            this.cameraConfig = cameraConfig;
            recordPath = cacheDirPath;
        }
    }

    @Override
    public void startToSave(InnoAVExportConfig exportConfig, IInnoAVSessionListener listener) {
        if (saveState == STATE_IDLE || saveState == STATE_PAUSED) {
            if (source != null) {
                if (exportConfig != null && exportConfig.getOutType() != InnoMediaTypeDef.OutType.PUSH) {
                    if (this.recordPath == null) {
                        InnoMediaUtils.deleteInternalRecordPath(context);
                    } else {
                        InnoMediaUtils.deleteDirOrFile(this.recordPath);
                    }
                    saveState = STATE_IDLE;
                    clipList.clear();
                    this.savedDuration = 0;
                    this.currentClipDuration = 0;
                    this.currentClipPath = null;

                    startSession(exportConfig, listener);
                }
            }
        }
    }

    @Override
    public void pauseSave() {
        if (saveState == STATE_RECORDING) {
            if (exportConfig != null && exportConfig.getOutType() == InnoMediaTypeDef.OutType.FILE) {
                stopExportPipeline();

                clipList.add(new InnoCameraClipInfo.CameraClipClass(currentClipPath, currentClipDuration));

                synchronized (this) {
                    currentClipPath = null;
                    savedDuration += currentClipDuration;
                    currentClipDuration = 0;

                    if (recordPath != null) {
                        InnoCameraClipInfo clipsInfo = new InnoCameraClipInfo();
                        clipsInfo.setCameraConfig(cameraConfig);
                        clipsInfo.setExportConfig(exportConfig);
                        clipsInfo.setClipList(clipList);

                        InnoCameraClipInfo.writeClipsInfo(recordPath, clipsInfo);
                    }
                }
            }
        }
    }

    @Override
    public void resumeSave() {
        if (source != null) {
            if (saveState == STATE_IDLE || saveState == STATE_PAUSED) {
                if (exportConfig != null && exportConfig.getOutType() == InnoMediaTypeDef.OutType.FILE) {
                    prepareExport();
                }
            }
        }
    }

    @Override
    public void cleanSave() {
        if (saveState != STATE_PAUSED) {
            return;
        }

        if (clipList.size() == 0) {
            return;
        }

        if (exportConfig == null) {
            return;
        }

        if (exportConfig.getOutType() != InnoMediaTypeDef.OutType.FILE) {
            return;
        }

        for (InnoCameraClipInfo.CameraClipClass clip : clipList) {
            InnoMediaUtils.deleteDirOrFile(clip.mPath);
        }
        clipList.clear();

        if (recordPath != null) {
            InnoMediaUtils.deleteDirOrFile(recordPath + "/" + InnoCameraClipInfo.RECORD_INFO_FILE);
        }
        this.saveState = STATE_IDLE;

        savedDuration = 0;
        currentClipPath = null;
        if (sessionListener != null) {
            // Copied into a final local because the posted runnable runs later on another thread.
            final long duration = savedDuration;
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    sessionListener.onSessionStatus(4000, (int) duration, 0);
                }
            });
        }
    }

    @Override
    public void unDoSave() {
        if (saveState != STATE_PAUSED || clipList.size() == 0) {
            return;
        }

        if (exportConfig == null) {
            return;
        }

        if (exportConfig.getOutType() != InnoMediaTypeDef.OutType.FILE) {
            return;
        }

        InnoCameraClipInfo.CameraClipClass lastClip = clipList.get(clipList.size() - 1);
        InnoMediaUtils.deleteDirOrFile(lastClip.mPath);

        clipList.remove(clipList.size() - 1);

        if (recordPath != null) {
            if (clipList.size() != 0) {
                InnoCameraClipInfo clipsInfo = new InnoCameraClipInfo();
                clipsInfo.setCameraConfig(cameraConfig);
                clipsInfo.setExportConfig(exportConfig);
                clipsInfo.setClipList(clipList);

                InnoCameraClipInfo.writeClipsInfo(recordPath, clipsInfo);
            } else {
                InnoMediaUtils.deleteDirOrFile(recordPath + "/" + InnoCameraClipInfo.RECORD_INFO_FILE);
            }
        }

        // With no clips left, the session is treated as never started, so startToSave or
        // resumeSave begins again from IDLE.
        if (clipList.size() == 0) {
            saveState = STATE_IDLE;

            savedDuration = 0;
            currentClipPath = null;
        } else {
            InnoCameraClipInfo.CameraClipClass newLastClip = clipList.get(clipList.size() - 1);
            savedDuration -= lastClip.mDuration;
            currentClipPath = newLastClip.mPath;

            saveState = STATE_PAUSED;
        }

        if (sessionListener != null) {
            final long duration = savedDuration;
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    sessionListener.onSessionStatus(4000, (int) duration, 0);
                }
            });
        }
    }

    @Override
    public void stopSave() {
        if (saveState == STATE_IDLE || saveState == STATE_MERGING) {
            return;
        }

        if (exportConfig == null) {
            return;
        }

        if (exportConfig.getOutType() == InnoMediaTypeDef.OutType.PUSH) {
            return;
        }

        finishRecording();
    }

    @Override
    public boolean isSaving() {
        return (saveState == STATE_RECORDING);
    }

    @Override
    public void startPush(InnoAVExportConfig exportConfig, IInnoAVSessionListener listener) {
        if (saveState != STATE_IDLE || source == null) {
            return;
        }

        if (exportConfig != null && exportConfig != null && exportConfig.getOutType() == InnoMediaTypeDef.OutType.PUSH) {

            synchronized (this) {
                if (pusherTrackerOn) {
                    InnoAVStaticsUpload.pushStart(exportConfig.getOutPath(), "1.4.2-20201204-26020b5d");

                    if (pushStatusHandler != null) {
                        pushStatusHandler.removeMessages(MSG_STATUS_REFRESH);
                    }
                    if (pushHandlerThread != null) {
                        // Quits the previous thread's looper so two statistics loops never run at
                        // once.
                        pushHandlerThread.getLooper().quit();
                    }
                    pushHandlerThread = new HandlerThread("pusher net status refresh");
                    pushHandlerThread.start();
                    pushStatusHandler = new PushStatusHandler(this, pushHandlerThread.getLooper());
                    pushStatusHandler.sendEmptyMessageDelayed(MSG_STATUS_REFRESH, 3000);
                }
            }

            startSession(exportConfig, listener);
        }
    }

    @Override
    public void stopPush() {
        if (saveState == STATE_IDLE) {
            return;
        }

        if (exportConfig == null) {
            return;
        }

        if (exportConfig.getOutType() != InnoMediaTypeDef.OutType.PUSH) {
            return;
        }

        stopExportPipeline();

        synchronized (this) {
            if (pusherTrackerOn) {
                if (pushStatusHandler != null) {
                    pushStatusHandler.removeMessages(MSG_STATUS_REFRESH);
                }
                pushStatusHandler = null;

                if (pushHandlerThread != null) {
                    // Quitting the thread ends its looper, so any refresh still pending is never
                    // handled.
                    pushHandlerThread.quit();
                }
                pushHandlerThread = null;

                InnoAVStaticsUpload.pushStop(exportConfig.getOutPath());
            }
        }

        saveState = STATE_IDLE;
    }

    @Override
    public void setPusherTrackerLog(boolean on) {
        pusherTrackerOn = on;
    }

    @Override
    public void setHasAudioTrack(boolean hasAudioTrack) {

    }

    /**
     * Copies each push statistic field one-to-one from the export core's data into the public
     * statistics type.
     */
    private InnoPusherStatics convertPusherStatics(RTMPStaticData staticData) {
        InnoPusherStatics pusherStatics = new InnoPusherStatics();

        pusherStatics.mAudioEncodeBitrate = staticData.mAudioEncodeBitrate;
        pusherStatics.mAudioUploadBitRate = staticData.mAudioUploadBitRate;
        pusherStatics.mAudioEncodeFps = staticData.mAudioEncodeFps;
        pusherStatics.mAudioSampleRate = staticData.mAudioSampleRate;
        pusherStatics.mDropAudioBytes = staticData.mDropAudioBytes;
        pusherStatics.mDropVideoBytes = staticData.mDropVideoBytes;
        pusherStatics.mTotalSendVideoBytes = staticData.mTotalSendVideoBytes;
        pusherStatics.mTotalEncodeAudioPackets = staticData.mTotalEncodeAudioPackets;
        pusherStatics.mTotalDropAudioPackets = staticData.mTotalDropAudioPackets;
        pusherStatics.mTotalDropVideoPackets = staticData.mTotalDropVideoPackets;
        pusherStatics.mTotalEncodeAudioBytes = staticData.mTotalEncodeAudioBytes;
        pusherStatics.mTotalEncodeVideoBytes = staticData.mTotalEncodeVideoBytes;
        pusherStatics.mTotalEncodeVideoPackets = staticData.mTotalEncodeVideoPackets;
        pusherStatics.mTotalSendAudioBytes = staticData.mTotalSendAudioBytes;
        pusherStatics.mTotalSendVideoPackets = staticData.mTotalSendVideoPackets;
        pusherStatics.mTotalSendAudioPackets = staticData.mTotalSendAudioPackets;
        pusherStatics.mVideoEncodeBitrate = staticData.mVideoEncodeBitrate;
        pusherStatics.mVideoUploadBitRate = staticData.mVideoUploadBitRate;
        pusherStatics.mVideoEncodeFps = staticData.mVideoEncodeFps;
        pusherStatics.mVideoUploadFps = staticData.mVideoUploadFps;
        pusherStatics.mAudioUploadFps = staticData.mAudioUploadFps;

        return pusherStatics;
    }

    @Override
    public InnoPusherStatics getPusherStatics() {
        synchronized (this) {
            if (exportCore == null) {
                return null;
            }

            if (exportConfig == null) {
                return null;
            }

            if (exportConfig.getOutType() != InnoMediaTypeDef.OutType.PUSH) {
                return null;
            }

            RTMPStaticData srcData = exportCore.getPusherStaticData();
            return convertPusherStatics(srcData);
        }
    }

    @Override
    public void destroy() {
        if (saveState == STATE_RECORDING) {
            if (exportConfig.getOutType() == InnoMediaTypeDef.OutType.PUSH) {
                stopPush();
            } else {
                stopSave();
            }
        }

        super.destroy();

        if (frameBufferOut != null) {
            frameBufferOut.removeAllTarget();
            FastImageContext.getInstance().releaseLater(frameBufferOut);
        }
        if (textureOut != null) {
            textureOut.removeAllTarget();
            FastImageContext.getInstance().releaseLater(textureOut);
        }

        if (bgmDecoder != null) {
            bgmDecoder.release();
            bgmDecoder = null;
        }

        if (audioEncoder != null) {
            audioEncoder.release();
            audioEncoder = null;
        }
    }

    @Override
    public void onWriteProgress(final long progress, long duration) {
        synchronized (this) {
            if (saveState != STATE_RECORDING) {
                return;
            }

            currentClipDuration = progress;
            final long sessionDuration = savedDuration + progress;

            if (sessionListener != null) {
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                        sessionListener.onSessionStatus(4000,
                                (int) sessionDuration, progress);
                    }
                });
            }
        }
    }

    @Override
    public void onWriteCompleted() {
        if (sessionListener != null) {
            if (exportConfig.getOutType() != InnoMediaTypeDef.OutType.FILE) {
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                        sessionListener.onSessionStatus(4001, 0, 0);
                    }
                });
            } else {
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                        sessionListener.onSessionStatus(4002, 0, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onWriteCanceled() {
        if (sessionListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onWriteFailed(Exception e) {
        if (sessionListener != null) {
            if (exportConfig.getOutType() != InnoMediaTypeDef.OutType.FILE) {
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                        sessionListener.onSessionStatus(-4001, 0, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onPusherStatus(int status, final int arg1, final int arg2) {
        if (status == 1000) {
            if (pusherTrackerOn) {
                synchronized (this) {
                    InnoAVStaticsUpload.pushSucceed(exportConfig.getOutPath());
                }
            }
            status = 1002;
        } else if (status == -1000) {
            if (pusherTrackerOn) {
                synchronized (this) {
                    InnoAVStaticsUpload.pushFailed(exportConfig.getOutPath(), null);
                }
            }
            return;
        }

        if (sessionListener != null) {
            final int finalStatus = status;
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    sessionListener.onSessionStatus(finalStatus, arg1, arg2);
                }
            });
        }
    }

    @Override
    public void FrameBufferCome(int[] bufFrameBuffer, int iWidth, int iHeight, int textureId, long timeStamp) {
        if (frameBufferListener != null) {
            frameBufferListener.FrameBufferCome(bufFrameBuffer, iWidth, iHeight, textureId, timeStamp);
        }
    }

    @Override
    public void onTakePhoto(Bitmap bitmap) {
        if (takePhotoListener != null) {
            takePhotoListener.takePhoto(bitmap);
        }
    }

    @Override
    public void textureOut(int textureId, int width, int height, long timestampUs) {
        if (saveState != STATE_RECORDING) {
            return;
        }

        if (exportCore == null) {
            return;
        }

        if (bgmDecoder != null) {
            if (firstVideoPts < 0) {
                firstVideoPts = timestampUs;
                CameraImageSource pureSource = (CameraImageSource) source;

                bgmStartPos = pureSource.getMusicCurPos();
                bgmEndPos = bgmDuration;
                bgmDecoder.setTimeRange(bgmStartPos, bgmEndPos);
                bgmDecoder.seek(bgmStartPos);
            }

            // feed background music until it catches up with the video timeline (ms)
            while (bgmAudioPts <= (timestampUs - firstVideoPts) / 1000) {
                if (pumpBgmAudio() != 0) {
                    break;
                }
            }
        } else {
            if (audioEncoder != null) {
                if (!audioEncoderStarted) {
                    audioEncoder.start();
                    audioEncoderStarted = true;
                }
            }
        }

        // Video timestamps are relative to the clip's first frame in microseconds. Any frame not
        // strictly later than the previous one is dropped, so the encoder only receives increasing
        // times.
        long videoPts;
        if (firstVideoPts < 0) {
            firstVideoPts = timestampUs;
            videoPts = 0;
        } else {
            videoPts = timestampUs - firstVideoPts;
            if (videoPts <= lastVideoPts) {
                return;
            }
        }

        if (audioEncoder != null && audioEncoderStarted) {
            // Aligns capture timestamps to the video timeline so microphone audio shares the same
            // origin as the clip's video.
            audioEncoder.setAudioTimestamp(videoPts);
        }

        new StringBuilder().append("textureOut,send video data, timestamp:").append(videoPts / 1000);
        lastVideoPts = videoPts;
        // The export core receives milliseconds, so the microsecond value is divided by 1000.
        exportCore.sendVideoFrame(textureId, videoPts / 1000, width, height);
    }

    @Override
    public void encodeAudioFrame(byte[] buffer, int offset, int length, long timestampUs) {
        if (saveState != STATE_RECORDING) {
            return;
        }

        if (exportCore == null) {
            return;
        }

        new StringBuilder().append("textureOut,send audio data, timestamp:").append(timestampUs / 1000);
        if (timestampUs < lastAudioPts) {
            new StringBuilder().append("textureOut, prev timestamp:").append(lastAudioPts / 1000)
                    .append("ms,is larger than cur:").append(timestampUs).append("ms,diff:")
                    .append(lastAudioPts / 1000 - timestampUs / 1000);
            return;
        }
        lastAudioPts = timestampUs;

        exportCore.sendAudioFrame(buffer, offset, length, timestampUs / 1000);
    }

    @Override
    public void setAutoChangeBitRateOn(boolean on) {
        this.autoChangeBitRate = on;

        if (saveState == STATE_RECORDING && exportCore != null) {
            exportCore.setAutoChangeBitRate(autoChangeBitRate);
        }
    }

    @Override
    public void setAudioDenoiseOn(boolean on) {
        this.audioDenoise = on;

        if (saveState == STATE_RECORDING && exportCore != null) {
            exportCore.setAudioPostProcess(audioDenoise);
        }
    }

    @Override
    public void onGLCameraStatus(int status) {
        if (status == 2) {
            exportCore.resetVideoFrame();
        }
    }

    /**
     * Runs statistics refreshes on the push thread. The session is held weakly, so a pending
     * message does not keep a destroyed session alive.
     */
    static class PushStatusHandler extends Handler {
        private WeakReference<AVSessionImpl> sessionImpl = null;

        PushStatusHandler(AVSessionImpl sessionImpl, Looper looper) {
            super(looper);
            this.sessionImpl = new WeakReference<AVSessionImpl>(sessionImpl);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_STATUS_REFRESH) {
                if (sessionImpl != null) {
                    AVSessionImpl session = sessionImpl.get();
                    if (session != null) {
                        session.reportPushStatistics();
                    }
                }
            }
        }
    }

    /**
     * Reschedules itself every 3000 ms while the handler exists, then uploads the current push
     * statistics with the configured encoder settings. A report counts as frozen when upload fps
     * is at most 5 while encode fps is above 5. Every statsInterval reports, the freeze ratio is
     * uploaded and the counters restart, e.g. 4 frozen of 20 gives 0.2.
     */
    public void reportPushStatistics() {
        if (pusherTrackerOn == false) {
            return;
        }

        synchronized (this) {
            if (pushStatusHandler != null) {
                pushStatusHandler.removeMessages(MSG_STATUS_REFRESH);
                pushStatusHandler.sendEmptyMessageDelayed(MSG_STATUS_REFRESH, 3000);
            }

            if (exportCore != null && exportConfig != null) {
                RTMPStaticData srcData = exportCore.getPusherStaticData();

                InnoAVStaticsUpload.UpLoadDatas datas = new InnoAVStaticsUpload.UpLoadDatas();
                datas.mRtmpStaticData = srcData;
                datas.mVideoEncodeFormat = exportCore.getEncodeFormat();

                MediaCoreExportSetting setting = exportConfig.getMediaCoreExportSetting();
                // Configured bit rates are multiplied by 1024 before upload, e.g. 800 becomes
                // 819200.
                datas.mAudioSetBitRate = setting.mAudioBitRate * 1024;
                datas.mVideoSetBitRate = setting.mVideoBitRate * 1024;
                datas.mEncoderVideoWidth = setting.mVideoWidth;
                datas.mEncoderVideoHeight = setting.mVideoHeight;
                datas.mVideoFps = setting.mVideoFps;
                datas.mAudioSampleRate = setting.mSampleRate;
                InnoAVStaticsUpload.pushStatics(exportConfig.getOutPath(), datas);

                statsCounter += 1;
                if (srcData.mVideoUploadFps <= 5.0f && 5.0f < srcData.mVideoEncodeFps) {
                    freezeCount += 1;
                }

                if (statsCounter == statsInterval) {
                    float freezePercent = freezeCount / (float) statsWindow;
                    InnoAVStaticsUpload.pushNetWorkFreeze(exportConfig.getOutPath(), freezeCount, statsWindow, freezePercent);
                    freezeCount = 0;
                    statsCounter = 0;
                }
            }
        }
    }
}
