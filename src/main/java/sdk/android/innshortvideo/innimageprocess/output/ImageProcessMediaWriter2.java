/*
 * Encodes rendered GL textures to H.264 through a MediaCodec input surface and PCM audio to AAC,
 * and passes the encoded samples to an IMuxer, which is an MP4 writer when config.outputType is 0
 * and an RTMP pusher otherwise. setOutputPath must come first; the first frame accepted by
 * newTextureReady then creates the muxer and both encoders and queues the EGL window-surface
 * setup, which shares the caller's current GL context. Each frame is drawn on processQueue by
 * drawFrame, which stamps the surface with audioTimeOffset, swaps, and drains video and any
 * pending audio output. Audio enters through encodeAudioFrame, with timestamps made relative to
 * the first sample kept after video started. stop or destroy sends end-of-stream, drains both
 * encoders to their end flag, then release tears everything down and clears the flags so a new
 * path can be set. Muxer track 0 is video and track 1 is audio.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import com.brinotia.media.core.muxer.IMuxer;
import com.brinotia.media.core.muxer.Mp4Muxer;
import com.brinotia.media.core.muxer.RTMPPusher;

import java.io.IOException;
import java.nio.ByteBuffer;

import sdk.android.innshortvideo.innimageprocess.gl.BaseGLRenderer;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.listener.WriteListener;

/**
 * 将纹理与音频编码后写入 MP4 文件或 RTMP 推流
 */
public class ImageProcessMediaWriter2 extends BaseGLRenderer implements GLTextureInputRenderer,
        IImageProcessAudioEncodeTarget {
    public static String tag = "ImageProcessMediaWriter2";
    /**
     * Attribute key appended in chooseEglConfig so the chosen config can render into the encoder's
     * input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    // 视频编码相关
    private MediaCodec videoEncoder;
    /**
     * Refreshed at the start of every video drain and on INFO_OUTPUT_BUFFERS_CHANGED, and indexed
     * by the index that dequeueOutputBuffer returns.
     */
    private ByteBuffer[] videoOutputBuffers;
    private MediaCodec.BufferInfo videoBufferInfo;

    // 音频编码相关
    private MediaCodec audioEncoder;
    /**
     * Fetched once after the audio encoder starts, and indexed by dequeueInputBuffer results in
     * both audio queue paths and in the end-of-stream step.
     */
    private ByteBuffer[] audioInputBuffers;
    private ByteBuffer[] audioOutputBuffers;
    private MediaCodec.BufferInfo audioBufferInfo;

    // Opengl 相关
    private EGLContext sharedContext;
    /**
     * Volatile because newTextureReady reads it on the caller's thread while setOutputPath writes
     * it on the processing queue.
     */
    private volatile String outputPath = null;
    /**
     * Decides whether the AAC encoder is created, fed, drained and released; setHasAudioTrack can
     * change it only before a path is prepared.
     */
    private boolean hasAudio = true;
    /**
     * Set to 0 when the codec-config buffer arrives; drainEncoder compares its track argument with
     * this and audioTrackIndex to pick which encoder gets the buffer back.
     */
    private int videoTrackIndex = -1;
    /**
     * Set to 1 when the audio encoder reports its output format.
     */
    private int audioTrackIndex = -1;
    private Surface inputSurface;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLConfig eglConfig = null;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private IMuxer muxer;
    /**
     * True from setOutputPath until a stop begins; every draw and audio path checks it first.
     */
    private volatile boolean outputPrepared = false;
    private volatile boolean initialized = false;
    /**
     * True from the start of signalEndOfStream until release succeeds, which blocks new audio
     * input and drawing while the encoders drain.
     */
    private volatile boolean stopping = false;
    /**
     * Becomes true only once the video codec-config data has reached the muxer; encoded samples
     * produced before that are released without being written.
     */
    private volatile boolean muxerStarted = false;
    /**
     * Pts of the last audio input, reused as the timestamp of the audio end-of-stream buffer.
     */
    private volatile long lastAudioPts = 0;
    private EncoderConfig config;
    /**
     * Microseconds from the first video frame to the frame being drawn; drawFrame turns it into
     * the surface presentation time.
     */
    private long audioTimeOffset = 0;
    private long audioPts = 0;
    private long firstFrameTime = 0;
    private long firstAudioTime = 0;
    /**
     * Frames-per-second ceiling used by the drop check in newTextureReady; only the constructor
     * without a listener overrides it from config.
     */
    private float maxFrameRate = 25.f;
    private long droppedFrames = 0;
    private long encodedFrames = 0;
    /**
     * -1 means no audio sample has been written yet, which turns off the non-decreasing pts clamp.
     */
    private long lastAudioPtsOut = -1;
    private WriteListener listener;

    // 0 拉伸铺满, 1 等比适应, 2 等比裁剪
    private int scaleMode = 1;
    private int textureWidth = 0;
    private int textureHeight = 0;
    private boolean syncMode;
    private long lastTimestamp = 0;
    private ProcessQueue processQueue;

    /**
     * Keeps the listener, but leaves maxFrameRate at 25 and scaleMode at 1 instead of reading them
     * from config. The queue starts at once so later calls can post work to it.
     */
    public ImageProcessMediaWriter2(EncoderConfig config, WriteListener listener, boolean syncMode) {
        this.listener = listener;
        this.config = config;
        this.width = this.config.videoWidth;
        this.height = this.config.videoHeight;
        this.syncMode = syncMode;
        processQueue = new ProcessQueue("image process media writer", 2);
        processQueue.start();
    }

    /**
     * Without a listener, the progress, completion and failure callbacks are skipped; frame rate
     * and scale mode come from config.
     */
    public ImageProcessMediaWriter2(EncoderConfig config, boolean syncMode) {
        this.config = config;
        this.width = this.config.videoWidth;
        this.height = this.config.videoHeight;
        this.maxFrameRate = this.config.frameRate;
        this.syncMode = syncMode;
        this.scaleMode = this.config.scaleMode;
        processQueue = new ProcessQueue("image process media writer", 2);
        processQueue.start();
    }

    /**
     * Configures an H.264 encoder that takes input from a surface and, if audio is on, an AAC-LC
     * encoder; both bitrates are in kbps and scaled by 1000, so videoBitrate 2000 gives 2,000,000
     * bps.
     */
    private void initCodecs() {
        // 视频编码器
        try {
            videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.videoWidth,
                config.videoHeight);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.videoBitrate * 1000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, (int) config.frameRate);

        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, (int) config.iFrameInterval);

        videoEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure and before start; initEgl later
        // wraps it in an EGL window surface.
        inputSurface = videoEncoder.createInputSurface();

        // 音频编码器
        if (hasAudio) {
            try {
                audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    config.audioSampleRate, config.audioChannels);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // An audioChannels value of 1 selects the mono mask and any other value selects
            // stereo, so 2 channels gives CHANNEL_IN_STEREO.
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK,
                    (config.audioChannels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO));
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.audioChannels);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.audioBitrate * 1000);

            audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }

        // The buffer arrays are fetched after start because MediaCodec hands them out only for a
        // running codec.
        if (hasAudio) {
            audioEncoder.start();
            audioInputBuffers = audioEncoder.getInputBuffers();
            audioOutputBuffers = audioEncoder.getOutputBuffers();
            audioBufferInfo = new MediaCodec.BufferInfo();
        }

        videoEncoder.start();
        videoOutputBuffers = videoEncoder.getOutputBuffers();
        videoBufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Posts straight to processQueue; newTextureReady overwrites this value for each frame it
     * draws.
     */
    public void setAudioTimeOffset(final long timeOffset) {
        processQueue.runAsync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                audioTimeOffset = timeOffset;
            }
        });
    }

    /**
     * Ignored during a stop and while a path is already prepared, so switching to a new path needs
     * a completed stop, because release is what clears outputPrepared.
     */
    public void setOutputPath(final String path) {
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (stopping || outputPrepared) {
                    return;
                }
                outputPath = path;
                outputPrepared = true;
            }
        });
    }

    /**
     * 异步发起停止录制
     */
    private void signalEndOfStream() {
        // Does nothing when no path is set, a stop is already running, or no frame has created the
        // encoders yet; in that last case outputPrepared stays true.
        if (!outputPrepared || stopping || !initialized) {
            return;
        }
        // The flags change before the block is queued so drawFrame, newTextureReady and the audio
        // paths turn away new input while the encoders drain.
        stopping = true;
        outputPrepared = false;

        // Runs synchronously, so the caller returns only after the encoders are drained and
        // release has run.
        processQueue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                // end encoding
                drainVideoEncoder();
                if (hasAudio) {
                    drainAudioEncoder();
                    // Audio end of stream uses the last queued pts. Output is drained until an
                    // input buffer is free for the end-of-stream buffer.
                    int eosIndex = audioEncoder.dequeueInputBuffer(0);
                    while (eosIndex < 0) {
                        drainAudioEncoder();
                        eosIndex = audioEncoder.dequeueInputBuffer(0);
                    }
                    if (eosIndex >= 0) {
                        audioInputBuffers[eosIndex].clear();
                        audioEncoder.queueInputBuffer(eosIndex, 0, 0, lastAudioPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }

                // A surface-input encoder ends through signalEndOfInputStream; drainEncoder then
                // polls until the buffer carrying the end flag comes out.
                videoEncoder.signalEndOfInputStream();
                drainEncoder(0, videoEncoder);

                if (hasAudio) {
                    drainEncoder(1, audioEncoder);
                }

                // The completion callback fires only when release returns 0; a failure there is
                // reported through onWriteFailed instead.
                int ret = release();
                if (listener != null && ret == 0) {
                    listener.onWriteCompleted();
                }

            }
        });
    }

    public void stop() {
        runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                signalEndOfStream();
            }
        });
    }

    /**
     * 对象资源释放
     * @return 0 成功，-1 失败
     */
    private int release() {
        // Encoders stop before the muxer so no sample arrives after muxer.stop, and EGL goes last.
        // An exception at any step skips the later steps and the flag reset, reports onWriteFailed
        // and returns -1.
        try {
            if (hasAudio) {
                audioEncoder.stop();
                audioEncoder.release();
                audioEncoder = null;
            }

            videoEncoder.stop();
            videoEncoder.release();
            videoEncoder = null;

            muxer.stop();
            muxer.release();
            muxer = null;

            // Zeroing firstFrameTime and firstAudioTime makes the next recording treat its first
            // frame and first audio sample as new origins.
            videoTrackIndex = -1;
            audioTrackIndex = -1;
            audioBufferInfo = null;
            videoBufferInfo = null;
            firstFrameTime = 0;
            firstAudioTime = 0;

            droppedFrames = 0;
            encodedFrames = 0;
            audioTimeOffset = 0;
            audioPts = 0;
            lastAudioPtsOut = -1;

            releaseEgl();

        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onWriteFailed(ex);
            }
            return -1;
        }

        // The flags are cleared only on success, and this is what lets setOutputPath take a new
        // path.
        initialized = false;
        outputPrepared = false;
        stopping = false;
        muxerStarted = false;

        return 0;
    }


    /**
     * 排清MediaCodec 的缓冲区
     */
    private void drainAudioEncoder() {
        // Drains without waiting, since the timeout is 0. The loop ends at the first status code
        // of any kind, at a codec-config buffer, at a null buffer, or after the end-of-stream
        // sample, so one call writes only the run of data buffers ready at that moment.
        audioOutputBuffers = audioEncoder.getOutputBuffers();
        while (true) {
            int bufferIndex = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 0);
            if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                audioOutputBuffers = audioEncoder.getOutputBuffers();
                break;
            } else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Records audio as track 1, which drainEncoder needs in order to return audio
                // buffers to the right codec.
                audioTrackIndex = 1;
                break;
            } else if (bufferIndex < 0) {
                break;
            } else if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                break;
            } else {
                ByteBuffer buf = audioOutputBuffers[bufferIndex];
                if (buf == null) {
                    break;
                } else {
                    buf.position(audioBufferInfo.offset);
                    buf.limit(audioBufferInfo.offset + audioBufferInfo.size);
                    if (muxerStarted) {
                        // Keeps written audio timestamps non-decreasing: if the last write was at
                        // 40,000 µs and this buffer says 39,000 µs, it is written at 40,000 µs.
                        if (lastAudioPtsOut >= 0 && audioBufferInfo.presentationTimeUs < lastAudioPtsOut) {
                            audioBufferInfo.presentationTimeUs = lastAudioPtsOut;
                        }
                        byte[] outData = new byte[audioBufferInfo.size];
                        buf.get(outData, 0, outData.length);
                        // The muxer takes milliseconds, so 1,234,567 µs is passed as 1234; every
                        // audio sample is flagged as a key sample.
                        boolean ret = muxer.writeSimpleData(1, outData, audioBufferInfo.presentationTimeUs / 1000, true);
                        lastAudioPtsOut = audioBufferInfo.presentationTimeUs;
                        StringBuilder sb = new StringBuilder();
                        sb.append("write one audio sample, size:").append(audioBufferInfo.size).append(" pts:").
                                append(audioBufferInfo.presentationTimeUs).append("res:").append(ret);
                    }
                    audioEncoder.releaseOutputBuffer(bufferIndex, false);

                    if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        }
    }

    private void drainVideoEncoder() {
        // Unlike the audio drain, this loop goes on after buffers-changed and format-changed
        // statuses and stops on try-again, a negative status, a null buffer or the end flag.
        videoOutputBuffers = videoEncoder.getOutputBuffers();
        while (true) {
            int bufferIndex = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 0);
            if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                videoOutputBuffers = videoEncoder.getOutputBuffers();
            } else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                StringBuilder sb = new StringBuilder();
                sb.append("video output format changed: ").append(videoEncoder.getOutputFormat());
            } else if (bufferIndex < 0) {
                break;
            } else {
                ByteBuffer buf = videoOutputBuffers[bufferIndex];
                if (buf == null) {
                    break;
                }

                // The codec-config buffer holds the stream parameters; it goes to the muxer as
                // extra data, and the first such buffer starts the muxer, which also enables audio
                // writes.
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    buf.position(videoBufferInfo.offset);
                    buf.limit(videoBufferInfo.offset + videoBufferInfo.size);
                    byte[] sps = new byte[videoBufferInfo.size];
                    buf.get(sps, 0, sps.length);
                    muxer.setVideoExtraData(sps);
                    videoTrackIndex = 0;
                    if (!muxerStarted) {
                        muxer.start();
                        muxerStarted = true;
                    }
                    videoEncoder.releaseOutputBuffer(bufferIndex, false);
                    continue;
                }

                if (muxerStarted) {
                    boolean isKeyFrame = false;
                    // Only exact flag values count as a key frame, KEY_FRAME alone or with
                    // PARTIAL_FRAME, so a key frame carrying any other flag is written as a
                    // non-key frame.
                    if (videoBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME ||
                            videoBufferInfo.flags == (MediaCodec.BUFFER_FLAG_KEY_FRAME | MediaCodec.BUFFER_FLAG_PARTIAL_FRAME)) {
                        isKeyFrame = true;
                    }

                    // The copy length comes from the buffer limit, not from videoBufferInfo.size.
                    byte[] outData = new byte[buf.limit()];
                    buf.get(outData, 0, outData.length);

                    boolean write = muxer.writeSimpleData(0, outData, videoBufferInfo.presentationTimeUs / 1000, isKeyFrame);
                    StringBuilder sb = new StringBuilder();
                    sb.append("write one video sample, size:").append(videoBufferInfo.size).append(" pts:").
                            append(videoBufferInfo.presentationTimeUs).append("res:").append(write);
                }
                videoEncoder.releaseOutputBuffer(bufferIndex, false);

                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }

        //report progress
        if (listener != null) {
            // Reports the pts in ms of the last BufferInfo filled, which is the previous value
            // again when nothing new came out.
            listener.onWriteProgress(videoBufferInfo.presentationTimeUs / 1000, 0);
        }
    }

    /**
     * Blocking drain used only at end of stream: it fetches the buffers and its own BufferInfo
     * once, and sleeps 50 ms after every negative status until a buffer with the end flag is
     * dequeued. Track 0 is handled as video; any other track copies offset to offset plus size and
     * is written as a key sample.
     */
    private void drainEncoder(int track, MediaCodec encoder) {
        ByteBuffer[] buffers = encoder.getOutputBuffers();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int bufferIndex = encoder.dequeueOutputBuffer(info, 0);
            if (bufferIndex >= 0) {
                ByteBuffer buf = buffers[bufferIndex];
                byte[] outData;
                boolean isKeyFrame = true;
                if (track == 0) {
                    // Video samples written here keep the encoder's timestamp; only an empty
                    // buffer takes audioTimeOffset, the offset of the last drawn frame.
                    if (info.size == 0) {
                        info.presentationTimeUs = audioTimeOffset;
                    }
                    if (info.flags != MediaCodec.BUFFER_FLAG_KEY_FRAME &&
                            videoBufferInfo.flags != (MediaCodec.BUFFER_FLAG_KEY_FRAME | MediaCodec.BUFFER_FLAG_PARTIAL_FRAME)) {
                        isKeyFrame = false;
                    }
                    outData = new byte[buf.limit()];
                    buf.get(outData, 0, outData.length);

                    //report progress
                    if (listener != null) {
                        listener.onWriteProgress(info.presentationTimeUs / 1000, 0);
                    }
                } else {
                    buf.position(info.offset);
                    buf.limit(info.offset + info.size);
                    outData = new byte[info.size];
                    buf.get(outData, 0, outData.length);
                }

                // Empty buffers, such as a bare end-of-stream marker, are not written, but they
                // are still released below.
                if (outData.length != 0) {
                    //write encoded stream data to muxer
                    boolean ret = muxer.writeSimpleData(track, outData, info.presentationTimeUs / 1000, isKeyFrame);
                    StringBuilder sb = new StringBuilder();
                    sb.append("write one sample, size:").append(info.size).append(" pts:").
                            append(info.presentationTimeUs).append("ret:").append(ret);
                }

                //release buffer back to encoder
                if (track == videoTrackIndex) {
                    videoEncoder.releaseOutputBuffer(bufferIndex, false);
                } else if (track == audioTrackIndex) {
                    audioEncoder.releaseOutputBuffer(bufferIndex, false);
                }

                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            } else {
                try {
                    Thread.sleep(50, 0);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on processQueue. It sets up the display, picks an RGBA8888 ES2 recordable config,
     * creates a context sharing sharedContext so the caller's textures can be sampled, wraps the
     * encoder's input surface, and makes it current. Display, initialize and config failures throw
     * RuntimeException; a failed final make-current returns false.
     */
    private boolean initEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed.");
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null;
            throw new RuntimeException("eglInitialize failed.");
        }
        eglConfig = chooseEglConfig(false, true);
        if (eglConfig == null) {
            throw new RuntimeException("choose config failed");
        }

        eglContext = createEglContext(sharedContext);

        // Unbinds any context on this thread before the window surface is created and bound.
        if (!EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            StringBuilder sb = new StringBuilder();
            sb.append("make default").append(EGL14.eglGetError());
        }

        int[] surfaceAttr = {EGL14.EGL_NONE};
        try {
            eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, inputSurface, surfaceAttr, 0);
        } catch (IllegalArgumentException e) {
        }

        // The queried size only feeds log text.
        int[] values = new int[2];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, values, 0);
        StringBuilder sb = new StringBuilder();
        sb.append("width:").append(values[0]);
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, values, 0);
        sb = new StringBuilder();
        sb.append("height:").append(values[0]);

        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("eglMakeCurrent:").append(EGL14.eglGetError());
            return false;
        }

        return true;
    }

    /**
     * Destroys the context and surface, unbinds, terminates the display and releases the thread,
     * then puts the fields back to the EGL "no" values so a later initEgl starts from scratch.
     */
    private void releaseEgl() {
        if (!EGL14.eglDestroyContext(eglDisplay, eglContext)) {
            StringBuilder sb = new StringBuilder();
            sb.append("eglDestroyContext:").append(EGL14.eglGetError());
        }
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        eglContext = EGL14.EGL_NO_CONTEXT;
        EGL14.eglTerminate(eglDisplay);
        EGL14.eglReleaseThread();
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglConfig = null;
    }

    /**
     * Swapping submits the drawn frame to the encoder's input surface, with the presentation time
     * set just before.
     */
    private boolean swapEglBuffers() {
        if (!EGL14.eglSwapBuffers(eglDisplay, eglSurface)) {
            EGL14.eglGetError();
            return false;
        }
        return true;
    }

    private boolean makeEglCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            StringBuilder sb = new StringBuilder();
            sb.append("eglMakeCurrent:").append(EGL14.eglGetError());
            return false;
        }
        return true;
    }

    /**
     * The first 10 slots hold a fixed RGBA8 ES2 request and optional pairs are written from slot
     * 10; the tail is refilled with EGL_NONE to end the list. For example, recordable on API 18+
     * without depth puts the recordable pair in slots 10–11 and EGL_NONE in 12–16. Returns the
     * first match, or null if eglChooseConfig fails.
     */
    private EGLConfig chooseEglConfig(boolean withDepth, boolean recordable) {
        int[] attribList = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE, EGL14.EGL_NONE, // depth size
                EGL14.EGL_NONE, EGL14.EGL_NONE, // recordable
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE};

        int offset = 10;
        if (withDepth) {
            attribList[offset++] = EGL14.EGL_DEPTH_SIZE;
            attribList[offset++] = 16;
        }
        if (recordable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            attribList[offset++] = EGL_RECORDABLE_ANDROID;
            attribList[offset++] = 1;
        }
        for (int i = attribList.length - 1; i >= offset; i--) {
            attribList[i] = EGL14.EGL_NONE;
        }

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            return null;
        }
        return configs[0];
    }

    /**
     * Builds an ES 2 context on the chosen config that shares objects with the sharedContext
     * field.
     */
    private EGLContext createEglContext(EGLContext eglContext) {
        int[] contextAttrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        return EGL14.eglCreateContext(eglDisplay, eglConfig, sharedContext, contextAttrs, 0);
    }

    /**
     * Converts System.nanoTime to microseconds and raises it to lastTimestamp when it is lower:
     * now 900 with last 1000 gives 1000.
     */
    private long getAdjustedTimestamp() {
        long timestamp = System.nanoTime() / 1000;
        if (timestamp < lastTimestamp) {
            timestamp += (lastTimestamp - timestamp);
        }
        return timestamp;
    }

    /**
     * Always reports texture index 0; the register and unregister hooks below do nothing.
     */
    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void registerTextureIndices(int textureIndices, InputFrame frame) {

    }

    @Override
    public void unregisterTextureIndices(int textureIndices) {

    }

    /**
     * An odd curRotation swaps the texture's width and height, then half-extents of the quad in
     * normalized coordinates are computed. For a 1280x720 texture (ratio 1.778) on a 720x1280
     * target (0.5625), fit mode gives 1 by 0.316, a letterbox, and crop mode gives 3.16 by 1, so
     * the sides are cut off.
     */
    private void updateVertices() {
        float imgWidthFactor, imgHeightFactor;
        if (curRotation % 2 == 0) {
            imgWidthFactor = textureWidth;
            imgHeightFactor = textureHeight;
        } else {
            imgWidthFactor = textureHeight;
            imgHeightFactor = textureWidth;
        }

        float textureratio = imgWidthFactor / imgHeightFactor;
        float renderRatio = (float) getWidth() / getHeight();

        switch (scaleMode) {
            case 2: {
                //保持长宽比缩放，使得整个视频画面要占满整个屏幕。那就是说，画面显示不下的部分就砍掉
                if (textureratio > renderRatio) {
                    imgWidthFactor = textureratio / renderRatio;
                    imgHeightFactor = 1.0f;
                } else {
                    imgWidthFactor = 1.0f;
                    imgHeightFactor = renderRatio / textureratio;
                }
                float[] vertices = {-imgWidthFactor, -imgHeightFactor, imgWidthFactor, -imgHeightFactor,
                        -imgWidthFactor, imgHeightFactor, imgWidthFactor, imgHeightFactor};
                setRenderVertices(vertices);
                break;
            }
            case 1: {

                //保持长宽比缩放，缩放后的宽高都不会超过显示区域。
                if (textureratio > renderRatio) {
                    imgWidthFactor = 1.0f;
                    imgHeightFactor = renderRatio / textureratio;
                } else {
                    imgWidthFactor = textureratio / renderRatio;
                    imgHeightFactor = 1.0f;
                }
                float[] vertices = {-imgWidthFactor, -imgHeightFactor, imgWidthFactor, -imgHeightFactor,
                        -imgWidthFactor, imgHeightFactor, imgWidthFactor, imgHeightFactor};
                setRenderVertices(vertices);
                break;
            }
            // Mode 0 and any unknown mode stretch the texture over the whole target.
            default: {
                float[] vertices = {-1.0f, -1.0f, 1.0f, -1.0f,
                        -1.0f, 1.0f, 1.0f, 1.0f};
                setRenderVertices(vertices);
                break;
            }
        }
    }

    /**
     * The parent is torn down first, then end-of-stream runs synchronously on the queue, and
     * finally the queue is stopped, released and set to null.
     */
    @Override
    public void destroy() {
        super.destroy();
        processQueue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                signalEndOfStream();
            }
        });

        processQueue.stop();
        processQueue.release();
        processQueue = null;
    }

    /**
     * Accepts frames only after setOutputPath. Timestamps are in microseconds and elapsed is in
     * seconds. The first frame gives 0/0 = NaN, which is not greater than the limit, so it is
     * kept; at 1 s with 26 frames encoded, 26 > 25 drops it.
     */
    @Override
    public void newTextureReady(final int textureIndex, final InputFrame frame, boolean needRender, final long timeStamp) {
        if (!outputPrepared || outputPath == null) return;
        if (firstFrameTime == 0) {
            firstFrameTime = timeStamp;
        }
        double elapsed = (timeStamp - firstFrameTime) / 1E06;
        if (encodedFrames / elapsed > maxFrameRate) {
            droppedFrames++;
            StringBuilder sb = new StringBuilder();
            sb.append("the frame need be dropped, timeStamp(ms):").append(timeStamp / 1000.0);
            return;
        }

        // 延时初始化
        if (!initialized) {
            setRenderSize(getWidth(), getHeight());

            // Lazy setup runs on the caller's thread: muxer, the caller's current EGL context as
            // sharedContext, and the codecs; EGL setup is posted to processQueue, where the
            // drawing also happens.
            if (config.outputType == 0) {
                muxer = new Mp4Muxer();
            } else {
                muxer = new RTMPPusher();
            }

            muxer.init(outputPath, width, height, (int) config.frameRate, config.videoBitrate, 0,
                    config.audioBitrate, config.audioChannels, config.audioSampleRate);

            // 获取当前线程的上下文平台标识
            sharedContext = EGL14.eglGetCurrentContext();

            initCodecs();//初始化audio/video编码器

            processQueue.runAsync(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    initEgl();
                }
            });

            initialized = true;
        }

        // The starting sizes are 0, so the first frame always computes vertices; after that they
        // are recomputed only when the frame size changes.
        if (textureWidth != frame.getWidth() ||
                textureHeight != frame.getHeight()) {
            textureWidth = frame.getWidth();
            textureHeight = frame.getHeight();
            updateVertices();
        }

        // When syncMode is false the caller blocks until the frame is drawn and drained, and the
        // counter is bumped first. Otherwise the draw is posted, and a false result from runAsync
        // drops the frame without counting it.
        if (!syncMode) {
            encodedFrames++;
            StringBuilder sb = new StringBuilder();
            sb.append("sync encode mode, encode frame count:").append(encodedFrames);
            processQueue.runSync(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    // Example: timeStamp 2,040,000 µs after a first frame at 2,000,000 µs gives
                    // 40,000 µs, which drawFrame stamps as 40,000,000 ns.
                    audioTimeOffset = timeStamp - firstFrameTime;
                    texture_in = textureIndex;
                    onDrawFrame();
                }
            });
        } else {
            boolean isDisposed = !processQueue.runAsync(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    audioTimeOffset = timeStamp - firstFrameTime;
                    texture_in = textureIndex;
                    onDrawFrame();
                }
            });

            if (isDisposed) {
                StringBuilder sb = new StringBuilder();
                sb.append("GPU overload, the frame must be dropped! timeStamp(ms):").append(timeStamp / 1000f);
                return;
            }
            encodedFrames++;
            StringBuilder sb = new StringBuilder();
            sb.append("async encode mode, encode frame count:").append(encodedFrames);
        }
    }

    /**
     * Renders into the encoder surface: binds the encoder context, sets the presentation time in
     * nanoseconds, draws, and waits in glFinish so the GPU completes before the swap hands the
     * frame over; then it drains the encoders.
     */
    @Override
    public void drawFrame() {
        if (stopping || !outputPrepared || !initialized) {
            return;
        }

        makeEglCurrent();

        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, audioTimeOffset * 1000);
        super.drawFrame();
        GLES20.glFinish();
        swapEglBuffers();
        drainVideoEncoder();
        // Audio output is drained here only after the muxer has started, because audio samples are
        // written only from that point on.
        if (hasAudio && muxerStarted) {
            drainAudioEncoder(); // 没有音频数据时，尝试排清已有的音频数据
        }
    }

    /**
     * Computes the pts on the calling thread, then queues the sample into the AAC encoder
     * synchronously on processQueue, where the stopping state is checked again.
     */
    private void writeAudioSample(final byte[] data, final int offset, final int validSize,
                                  final long timeStamp) {
        if (!outputPrepared || !initialized || !hasAudio) return;

        // Audio is discarded until the first video frame arrives, and firstAudioTime is fixed by
        // the first sample kept after that.
        if (firstFrameTime == 0) {
            return;  //确保先有视频帧到来
        }

        if (firstAudioTime == 0) {
            firstAudioTime = timeStamp; //记录第一笔声音到来的时间戳
        }

        // Audio pts counts from the first audio sample kept after video arrived. Example: audio
        // first kept at 1,500,000 µs makes that sample's pts 0.
        audioPts = timeStamp - firstAudioTime;
        processQueue.runSync(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (!outputPrepared || !initialized || stopping) {
                    return;
                }

                // A timeout of 0 means the sample is dropped when no input buffer is free.
                final int index = audioEncoder.dequeueInputBuffer(0);
                if (index >= 0) {
                    final ByteBuffer buffer = audioInputBuffers[index];
                    buffer.clear();
                    // With null data, validSize bytes of a cleared buffer are queued.
                    if (data != null) {
                        buffer.put(data, offset, validSize);
                    }

                    StringBuilder sb = new StringBuilder();
                    sb.append("input audio sample timestamp = ").
                            append(audioPts / 1000);

                    audioEncoder.queueInputBuffer(index, 0,
                            validSize, audioPts, 0);
                    lastAudioPts = audioPts;
                }
            }
        });

    }

    /**
     * Runs directly when already on the context queue's thread; otherwise it dispatches
     * synchronously, so the call never posts to its own thread.
     */
    @Override
    public void encodeAudioFrame(final byte[] data, final int offset, final int validSize,
                                 final long timeStamp) {

        if (getContextQueueThreadID() == Thread.currentThread().getId()) {
            writeAudioSample(data, offset, validSize, timeStamp);
        } else {
            runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    writeAudioSample(data, offset, validSize, timeStamp);
                }
            });
        }
    }

    /**
     * Same timing rules as writeAudioSample, but it runs on the current thread and does not check
     * hasAudio. put copies all remaining bytes of data regardless of validSize.
     */
    private void queueAudioBuffer(ByteBuffer data, int validSize, long timeStamp) {
        if (!outputPrepared || !initialized) return;

        if (firstFrameTime == 0) {
            return;
        }

        if (firstAudioTime == 0) {
            firstAudioTime = timeStamp;
        }

        audioPts = timeStamp - firstAudioTime;

        if (!stopping) {
            final int index = audioEncoder.dequeueInputBuffer(0);
            if (index >= 0) {
                ByteBuffer buffer = audioInputBuffers[index];
                buffer.clear();
                if (data != null) {
                    buffer.put(data);
                }
                audioEncoder.queueInputBuffer(index, 0, validSize, audioPts, 0);
                lastAudioPts = audioPts;
            }
        }
    }

    @Override
    public void encodeAudioFrame(final ByteBuffer data, final int validSize,
                                 final long timeStamp) {

        if (getContextQueueThreadID() == Thread.currentThread().getId()) {
            queueAudioBuffer(data, validSize, timeStamp);
        } else {
            runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    queueAudioBuffer(data, validSize, timeStamp);
                }
            });
        }
    }

    /**
     * Ignored once a path is prepared, so the choice is fixed before the first frame creates the
     * encoders.
     */
    @Override
    public void setHasAudioTrack(boolean hasAudio) {
        if (outputPrepared) return;
        this.hasAudio = hasAudio;
    }

    /**
     * Capture errors are ignored.
     */
    @Override
    public void audioCaptureError(int error) {
    }
}
