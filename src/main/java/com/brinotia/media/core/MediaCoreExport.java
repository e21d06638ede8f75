/*
 * Encodes rendered GL textures and PCM audio and routes the encoded samples to an MP4 muxer, an
 * RTMP pusher or a GIF encoder, chosen by mOutputType (0, 1 or 2). initEGLContext and
 * initExportInfo must run before startExport, and the send methods do nothing until the export has
 * started. The encoders hand their output back through onVideoEncode and onAudioEncode. The muxer
 * starts only once the first CONFIG video frame arrives, and audio encoded before that is dropped.
 * Video is throttled to the configured fps and its timestamps are scaled by the rate. Audio is
 * post-processed, time-stretched through Sonic, or passed through, and each path derives
 * timestamps from byte counters. stopExport tears down the video encoder, the audio encoder and
 * the muxer in that order, resets the counters and keeps pusher timing so a later push can
 * continue its timeline.
 */
package com.brinotia.media.core;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.os.Build;
import android.util.Range;

import com.brinotia.media.core.base.AudioProcess;
import com.brinotia.media.core.base.Sonic;
import com.brinotia.media.core.encode.AudioEncode;
import com.brinotia.media.core.encode.AudioEncodeCallback;
import com.brinotia.media.core.encode.AudioHWEncode;
import com.brinotia.media.core.encode.FrameType;
import com.brinotia.media.core.encode.GifEncode;
import com.brinotia.media.core.encode.VideoEncode;
import com.brinotia.media.core.encode.VideoEncodeCallback;
import com.brinotia.media.core.encode.VideoHWEncode;
import com.brinotia.media.core.encode.X264Encode;
import com.brinotia.media.core.muxer.IMuxer;
import com.brinotia.media.core.muxer.IMuxerListener;
import com.brinotia.media.core.muxer.Mp4Muxer;
import com.brinotia.media.core.muxer.RTMPPusher;
import com.brinotia.media.core.muxer.RTMPStaticData;

import java.io.FileOutputStream;

public class MediaCoreExport implements IMediaCoreExport, AudioEncodeCallback, VideoEncodeCallback,
        IMuxerListener {

    private static String TAG = "MediaCoreExport";

    /**
     * Set by initExportInfo and read by almost every method, so startExport and the send methods
     * assume it is non-null.
     */
    private MediaCoreExportSetting mSetting;

    /**
     * Without this context no video encoder is created, and sendVideoFrame then returns early.
     */
    private EGLContext mSharedContext;

    /**
     * Mp4Muxer for output type 0 and RTMPPusher otherwise. It stays null for GIF exports, so the
     * encode callbacks return early in that case.
     */
    private IMuxer mMuxer;

    private AudioEncode mAudioEncoder;
    private VideoEncode mVideoEncoder;

    /**
     * Used only while mIsPPAudioOn is set. It is created on every video export start.
     */
    private AudioProcess mAudioProcess;
    /**
     * Created only when the rate differs from 1 at the moment the muxer is created.
     */
    private Sonic mSonic;

    private IMediaCoreExportListener mExportListener;

    /**
     * Pts in microseconds for the post-processing path. A negative value means no frame has
     * arrived yet, so the next frame's timestamp becomes the base.
     */
    private long mCurAudioPtsUs = -123456;
    /**
     * Bytes fed into and returned by AudioProcess since the last base. Output bytes / 2 /
     * (channels * sampleRate) gives the elapsed time, which assumes 16-bit samples.
     */
    private long mInputTotalBytes = 0;
    private long mOutTotalBytes = 0;
    private long mFirstAudioPtsUs = 0;
    private long mInputCount;

    private String mEncodeFormat = "H264_HWEncode";

    /**
     * Same scheme for the Sonic path, again with a negative value meaning not started. The
     * first-pts field is the output-time base, the src field is the input-time base used for drift
     * checks, and the base field is the first input timestamp, from which later output bases are
     * rescaled by the rate.
     */
    private long mSonicCurrentAudioPtsUs = -123456;
    private long mSonicInputTotalBytes = 0;
    private long mSonicOutputTotalBytes = 0;
    private long mSonicFirstAudioPtsUs = 0;

    private long mSonicSrcFirstAudioPtsUs = 0;
    private long mSonicInputCount;
    private FileOutputStream mOutputStream;
    private long mSonicBaseAudioPtsUs = 0;

    /**
     * Holds the tail of Sonic output that is shorter than a full 2048-byte encoder frame. The
     * array size must stay at least 2048.
     */
    private int mSonicLastLeftBufferSize = 0;
    private byte[] mSoincLastLeftData = new byte[2048];


    private boolean mIsPPAudioOn = false;

    private boolean mIsAutoChangeBitRateOn = false;

    private boolean mStart = false;
    private boolean mIsAsync = false;
    private boolean mHasAudioTrack = true;

    /**
     * True once a CONFIG frame has started the muxer. Until then, encoded audio and video are
     * discarded.
     */
    private boolean mMuxStarted = false;

    // for fix video fps
    private float mVideoFps = 25;

    private long mDropFrames = 0;

    /**
     * Frames handed to the encoder since the first video pts. Divided by the elapsed time, this
     * gives the actual fps used for throttling.
     */
    private long mEncodeFrames = 0;


    /**
     * -1 means no video frame has been seen yet.
     */
    private long mFirstVideoPts = -1;
    /**
     * The first audio pts encoded while mResetVideoFrame is set. Video stays blocked while this is
     * 0.
     */
    private long mFirstAudioPtsMs = 0;

    // whether reset video frame receive
    private boolean mResetVideoFrame = false;

    // receive for pusher
    private long mTheLastPusherTimeStampUs = 0;
    /**
     * Wall-clock time of the last pusher stop. It is added to the pause length when a push
     * restarts.
     */
    private long mPusherStopSystemTimeUs = 0;

    // open for pusher restart when stop
    private long mRePusherOffsetTimeStampUs = 0;

    /**
     * Playback speed. Video timestamps are divided by it and audio is time-stretched by Sonic.
     */
    private float mRate = 1;

    /**
     * These three values let stopExport pad the audio so it ends with the last video frame.
     */
    private long mLastAudioTimeStampUs = 0;
    private long mLastVideoTimeStampUs = 0;
    private int mLastAudioFrameDurationUs = 0;


    /// for write file debug
    private final boolean mWriteFileDebug;

    public MediaCoreExport() {
        mWriteFileDebug = false;
    }

    @Override
    public void initEGLContext(EGLContext sharedContext) {
        mSharedContext = sharedContext;
    }

    @Override
    public void initExportInfo(MediaCoreExportSetting setting, boolean isAsync) {
        // The frame counters are cleared here so throttling starts fresh for each session.
        mSetting = setting;

        mVideoFps = mSetting.mVideoFps;

        mDropFrames = 0;
        mEncodeFrames = 0;
        mIsAsync = isAsync;
    }

    @Override
    public void setAudioPostProcess(boolean openAudioProcess) {
        mIsPPAudioOn = openAudioProcess;
    }

    @Override
    public void setRate(float rate) {
        mRate = rate;
    }

    @Override
    public void setAutoChangeBitRate(boolean isOn) {
        mIsAutoChangeBitRateOn = isOn;
    }

    @Override
    public void setListener(IMediaCoreExportListener listener) {
        mExportListener = listener;
    }

    @Override
    public void resetVideoFrame() {
        // Restarts fps throttling. The flag set below holds video back until onAudioEncode records
        // an audio timestamp, so video resumes aligned with audio.
        mFirstVideoPts = -1;
        mEncodeFrames = 0;
        mFirstAudioPtsMs = 0;

        if (mVideoEncoder != null) {
            mVideoEncoder.encode(0, 0, 0, 0);
        }

        mResetVideoFrame = true;
    }

    @Override
    public void sendVideoFrame(int textureId, long timeStampMs, int width, int height) {

        if (!mStart || mVideoEncoder == null) {
            return;
        }

        if (mFirstVideoPts < 0) {
            mFirstVideoPts = timeStampMs;
        }
        // The first frame divides 0 by 0.0, which gives NaN, and NaN compares false, so it always
        // passes. Example: 50 frames over 2 s gives 25 fps; at rate 2 that becomes 50, which
        // exceeds 25, so the frame is dropped.
        float videoActual = (float) mEncodeFrames / (float) ((timeStampMs - mFirstVideoPts) / 1000D);
        videoActual = videoActual * mRate;

        if (videoActual > mVideoFps) {
            mDropFrames++;

            new StringBuilder().append("the frame need be dropped, timeStamp(s):").append(
                    (timeStampMs - mFirstVideoPts) / 1000).append(",fps:").append(mVideoFps).append(
                    ",actualFps:").append(videoActual).append(",encodeFrames:").append(mEncodeFrames);
            return;
        }

        // While a reset is pending, frames are discarded until audio has produced a pts.
        if (mResetVideoFrame) {
            if (mFirstAudioPtsMs == 0) {
                return;
            }
            mResetVideoFrame = false;
        }

        // Maps source time to output time. For example, 4000 ms at rate 2 becomes 2000 ms.
        timeStampMs = (long) ((float) timeStampMs / mRate);

        mEncodeFrames++;
        mVideoEncoder.encode(textureId, width, height, timeStampMs);
        mVideoEncoder.setAutoBitRateChangeOn(mIsAutoChangeBitRateOn);

        mLastVideoTimeStampUs = timeStampMs * 1000L;

        // 0 mp4, 1 pusher, 2 gif
        if (mSetting.mOutputType == 2) {
            // GIF exports have no muxer callback, so progress is reported here instead.
            if (mExportListener != null) {
                mExportListener.onWriteProgress(timeStampMs, 0);
            }
        }
    }

    /**
     * Returns the output pts for one 2048-byte Sonic frame. The first call anchors all three bases
     * at timeStampMs. Later calls add the duration of the output bytes already emitted: at 44100
     * Hz stereo, 2048 prior bytes are 1024 samples / 88200 = 11609 µs. The output counter grows
     * only after the pts is taken, so the pts marks the start of this frame.
     */
    private long calculationAudioPts(long timeStampMs, int len, int frameSize) {

        if (mSonicCurrentAudioPtsUs < 0) {
            mSonicFirstAudioPtsUs = timeStampMs * 1000;
            mSonicSrcFirstAudioPtsUs = timeStampMs * 1000;
            mSonicBaseAudioPtsUs = timeStampMs * 1000;
            mSonicCurrentAudioPtsUs = mSonicFirstAudioPtsUs;
        } else {
            mSonicCurrentAudioPtsUs = mSonicFirstAudioPtsUs
                    + (mSonicOutputTotalBytes / 2) * 1000 * 1000 / (mSetting.mChannelCnt * mSetting.mSampleRate);
        }

        // Duration of the caller's input chunk, not of the 2048-byte frame.
        int deltaUs = len / 2 * 1000 * 1000 / (mSetting.mChannelCnt * mSetting.mSampleRate);

        mSonicOutputTotalBytes += frameSize;

        // Checks where the consumed input bytes place the source clock. If the caller's timestamp
        // runs ahead of that by more than the allowed slack, the timeline is re-anchored.
        long _mcu_xx_Us = mSonicInputTotalBytes / 2 * 1000 * 1000 / (mSetting.mChannelCnt * mSetting.mSampleRate);

        // 允许100ms的误差
        if (mSonicSrcFirstAudioPtsUs + _mcu_xx_Us + 100 * 1000 < timeStampMs * 1000 + deltaUs) {
            // Output base = first timestamp + (timeStampMs minus that) / rate. For example, with a
            // base of 0, a timestamp of 10000 ms and rate 2, the new output base is 5,000,000 µs.
            // Input bytes not yet matched by output (input - output * rate) carry over.
            mSonicSrcFirstAudioPtsUs = timeStampMs * 1000;
            mSonicFirstAudioPtsUs = mSonicBaseAudioPtsUs + (long) ((timeStampMs * 1000 - mSonicBaseAudioPtsUs) / mRate);
            mSonicCurrentAudioPtsUs = mSonicFirstAudioPtsUs;
            mSonicInputTotalBytes = (long) ((float) len + (mSonicInputTotalBytes - mSonicOutputTotalBytes * mRate));
            mSonicOutputTotalBytes = frameSize;
        }

        return mSonicCurrentAudioPtsUs;
    }

    @Override
    public void sendAudioFrame(byte[] data, int offset, int len, long timeStampMs) {

        if (!mStart || !mHasAudioTrack) {
            return;
        }

        if (mAudioEncoder == null) {
            return;
        }

        // Post-processing path: the pts comes from processed output bytes, not from the caller's
        // timestamps.
        if (mIsPPAudioOn && mAudioProcess != null) {
            if (mCurAudioPtsUs < 0) {
                mFirstAudioPtsUs = timeStampMs * 1000;
                mCurAudioPtsUs = mFirstAudioPtsUs;
            } else {
                mCurAudioPtsUs = mFirstAudioPtsUs
                        + (mOutTotalBytes / 2) * 1000 * 1000 / (mSetting.mChannelCnt * mSetting.mSampleRate);
            }

            // process audio
            byte[] arr = new byte[len];
            // The processor gets its own copy, and a null result falls back to a fresh copy of the
            // unprocessed input.
            System.arraycopy(data, offset, arr, 0, len);
            arr = mAudioProcess.process(arr);
            if (arr == null) {
                arr = new byte[len];
                System.arraycopy(data, offset, arr, 0, len);
            }

            // Example: 4096 input bytes at 44100 Hz stereo are 2048 / 88200 s ≈ 23219 µs. This is
            // used with the input byte count to detect timestamp gaps larger than the allowed
            // slack.
            int deltaUs = len / 2 * 1000 * 1000 / (mSetting.mChannelCnt * mSetting.mSampleRate);

            mInputTotalBytes += len;
            mOutTotalBytes += arr.length;

            // check audio pts with timeStampMs
            long _mcu_xx_Us = mInputTotalBytes / 2 * 1000 * 1000 / (mSetting.mChannelCnt * mSetting.mSampleRate);

            // 允许100ms的误差
            if (mFirstAudioPtsUs + _mcu_xx_Us + 100 * 1000 < timeStampMs * 1000 + deltaUs) {
                // adjust the base audio pts value
                mCurAudioPtsUs = timeStampMs * 1000;
                mFirstAudioPtsUs = timeStampMs * 1000;
                // Rebases the counters so only the difference between input and output carries
                // into the new base, and output restarts at this frame.
                mInputTotalBytes += len;
                mInputTotalBytes -= mOutTotalBytes;
                mOutTotalBytes = arr.length;

                new StringBuilder().append("compute pts:").append(mFirstAudioPtsUs + mInputTotalBytes)
                        .append(",is too different with actual pts:").append(timeStampMs);
            }

            // The encoder takes milliseconds, so the microsecond pts is truncated.
            mAudioEncoder.encode(arr, 0, arr.length, mCurAudioPtsUs / 1000L);
            mLastAudioTimeStampUs = mCurAudioPtsUs;
            // Duration of the processed frame at 2 bytes per sample, used when padding in
            // stopExport.
            mLastAudioFrameDurationUs = 1 * 1000 * 1000 * arr.length / (mSetting.mChannelCnt * 2 * mSetting.mSampleRate);
        } else {
            mInputCount += len;
            long lastTimeStampMs = timeStampMs;
            // Sonic path: input is time-stretched, then output is drained in full 2048-byte
            // frames.
            if (mRate != 1 && mSonic != null) {
                mSonic.writeBytesToStream(java.util.Arrays.copyOfRange(data, offset, offset + len), len);
                mSonicInputTotalBytes += len;
                while (true) {
                    byte[] buffer = new byte[2048];
                    // Reads only enough to complete a frame together with any held tail. For
                    // example, a 500-byte tail plus 1548 bytes read makes 2048.
                    int size = mSonic.readBytesFromStream(buffer, 2048 - mSonicLastLeftBufferSize);
                    if (size <= 0) {
                        break;
                    }
                    // keep a short tail until a full 2048-byte frame is available
                    if (size + mSonicLastLeftBufferSize < 2048) {
                        System.arraycopy(buffer, 0, mSoincLastLeftData, mSonicLastLeftBufferSize, size);
                        mSonicLastLeftBufferSize += size;
                        break;
                    }

                    // Every frame drained from one input chunk is checked against the same caller
                    // timestamp.
                    long timetmp = calculationAudioPts(timeStampMs, len, 2048);

                    if (mSonicLastLeftBufferSize > 0) {
                        byte[] tmp = new byte[2048];
                        System.arraycopy(mSoincLastLeftData, 0, tmp, 0, mSonicLastLeftBufferSize);
                        System.arraycopy(buffer, 0, tmp, mSonicLastLeftBufferSize, size);
                        mAudioEncoder.encode(tmp, 0, 2048, timetmp / 1000);
                        mSonicLastLeftBufferSize = 0;
                    } else {
                        mAudioEncoder.encode(buffer, 0, 2048, timetmp / 1000);
                    }

                    // The pts of the last emitted frame. If no full frame was produced, the
                    // caller's timestamp remains.
                    lastTimeStampMs = timetmp / 1000;

                    mSonicInputCount += 2048;
                    if (size <= 0) {
                        break;
                    }
                }
            } else {

                // Pass-through path. Both pts schemes are reset so switching back to processing or
                // Sonic re-anchors on the next timestamp.
                mCurAudioPtsUs = -123456;
                mInputTotalBytes -= mOutTotalBytes;
                mOutTotalBytes = 0;
                mFirstAudioPtsUs = 0;

                mSonicCurrentAudioPtsUs = -123456;
                mSonicInputTotalBytes -= mSonicOutputTotalBytes;
                mSonicOutputTotalBytes = 0;
                mSonicFirstAudioPtsUs = 0;
                mSonicSrcFirstAudioPtsUs = 0;
                mSonicBaseAudioPtsUs = 0;
                mAudioEncoder.encode(data, offset, len, timeStampMs);
            }
            // Example: 4096 bytes at 44100 Hz stereo last 23219 µs.
            mLastAudioFrameDurationUs = 1 * 1000 * 1000 * len / (mSetting.mChannelCnt * 2 * mSetting.mSampleRate);
            mLastAudioTimeStampUs = lastTimeStampMs * 1000;
        }

    }


    /**
     * Scans the AVC encoders for one whose supported width, height and frame-rate ranges all
     * contain the requested values, and returns true on the first match. Below Lollipop the scan
     * is skipped and true is returned.
     */
    private boolean isMediaCodecSupport(int width, int height, int bitRate, int videoFps) {
        boolean isSupport = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int n = MediaCodecList.getCodecCount();
            for (int i = 0; i < n; i++) {
                MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
                if (!mci.isEncoder()) {
                    continue;
                }
                String[] types = mci.getSupportedTypes();
                for (int j = 0; j < types.length; j += 1) {
                    if (types[j].equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        MediaCodecInfo.CodecCapabilities codecCapabilities = mci.getCapabilitiesForType(types[j]);
                        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                        if (videoCapabilities == null) {
                            continue;
                        }
                        Range<Integer> widthRange = videoCapabilities.getSupportedWidths();
                        Range<Integer> heightRange = videoCapabilities.getSupportedHeights();
                        Range<Integer> frameRateRange = videoCapabilities.getSupportedFrameRates();
                        int widthLower = widthRange.getLower();
                        int widthUpper = widthRange.getUpper();
                        int heightLower = heightRange.getLower();
                        int heightUpper = heightRange.getUpper();
                        int frameLower = frameRateRange.getLower();
                        int frameUpper = frameRateRange.getUpper();
                        if (width >= widthLower && width <= widthUpper && height >= heightLower && height <= heightUpper &&
                                videoFps >= frameLower && videoFps <= frameUpper) {
                            isSupport = true;
                            return isSupport;
                        }
                    }
                }
            }
            isSupport = false;
        }

        return isSupport;
    }

    private void startEncodeVideo() {
        // Runs only once per session, and only when a shared context exists.
        if (mVideoEncoder == null && mSharedContext != null) {

            boolean isEncodeSupport = isMediaCodecSupport(mSetting.mVideoWidth,
                    mSetting.mVideoHeight, mSetting.mVideoBitRate, (int) mSetting.mVideoFps);
            // Hardware encoding is also refused below API 18.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                isEncodeSupport = false;
            }

            // encoder type 0 is hardware
            if (mSetting.mEncoderType != 0 || !isEncodeSupport) {
                // The software x264 encoder is used when a non-hardware type is configured or the
                // capability check failed.
                mVideoEncoder = new X264Encode(mSharedContext, mIsAsync);
                mEncodeFormat = "H264_SWEncode";
            } else {
                mVideoEncoder = new VideoHWEncode(mSharedContext, mIsAsync);
                mEncodeFormat = "H264_HWEncode";
            }

            // The callback is registered before start so that the first output, including CONFIG,
            // reaches onVideoEncode.
            mVideoEncoder.setVideoEncodeCallback(this);
            mVideoEncoder.start(mSetting.mVideoWidth,
                    mSetting.mVideoHeight, mSetting.mVideoBitRate, (int) mSetting.mVideoFps, (int) mSetting.mGop);
        }
    }

    private void startVideoExport(String outputPath) {
        // Returns immediately if already started, so repeated calls reuse the running pipeline.
        if (mStart) {
            return;
        }

        if (mAudioProcess == null) {
            mAudioProcess = new AudioProcess(mSetting.mSampleRate);
        }

        startEncodeVideo();

        if (mAudioEncoder == null && mHasAudioTrack) {
            mAudioEncoder = new AudioHWEncode();
            mAudioEncoder.setAudioCallback(this);
            mAudioEncoder.start(mSetting.mChannelCnt, mSetting.mAudioBitRate, mSetting.mSampleRate, mSetting.mSampleBits);
        }

        if (mMuxer == null) {
            if (mSetting.mOutputType == 0) {

                mMuxer = new Mp4Muxer();
            } else {
                mMuxer = new RTMPPusher();
            }
            // Sonic is built only with a new muxer, so setRate must be called before startExport
            // for time-stretching to apply.
            if (mRate != 1) {
                mSonic = new Sonic(mSetting.mSampleRate, mSetting.mChannelCnt);
                mSonic.setSpeed(mRate);
            }
            mMuxer.setListener(this);
            mMuxer.init(outputPath, mSetting.mVideoWidth,
                    mSetting.mVideoHeight, (int) mSetting.mVideoFps, mSetting.mVideoBitRate,
                    0, mSetting.mAudioBitRate,
                    mSetting.mChannelCnt, mSetting.mSampleRate);
        }

        // When a push restarts, the offset is the last pushed timestamp plus the wall-clock pause,
        // so timestamps keep increasing. For example, 60 s already pushed plus a 5 s pause gives a
        // 65 s offset.
        if (mSetting.mOutputType == 1 && mTheLastPusherTimeStampUs != 0) {
            mRePusherOffsetTimeStampUs = mTheLastPusherTimeStampUs
                    + (System.nanoTime() / 1000 - mPusherStopSystemTimeUs);
        }

        mStart = true;
    }

    private void startGifExport(String outputPath) {
        if (mStart) {
            return;
        }

        // GIF export writes directly to outputPath through GifEncode, and no muxer is created.
        if (mVideoEncoder == null && mSharedContext != null) {
            mVideoEncoder = new GifEncode(mSharedContext, outputPath, mSetting.mEncodeMode, mIsAsync,
                    mSetting.mGifEncodeType);
            mVideoEncoder.start(mSetting.mVideoWidth,
                    mSetting.mVideoHeight, mSetting.mVideoBitRate, (int) mSetting.mVideoFps, (int) mSetting.mGop);
        }

        mStart = true;
    }

    @Override
    public void startExport(String outputPath) {
        // Output type 2 is GIF. Types 0 and 1 share the video pipeline.
        if (mSetting.mOutputType == 2) {
            startGifExport(outputPath);
        } else {
            startVideoExport(outputPath);
        }
    }

    @Override
    public void stopExport() {
        if (!mStart) {
            return;
        }

        // The video encoder is stopped first, so its last frame timestamp is final before the
        // audio padding is computed.
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder = null;
        }

        if (mAudioEncoder != null) {

            // Gap from the audio end to the video end, where each end is the last pts plus one
            // frame. Example at 25 fps: video ends at 10,000,000 + 40,000 µs and audio at
            // 9,990,000 + 23,219 µs, so the gap is 26,781 µs and stop receives 26 ms. Gaps under 5
            // ms, including negative ones, become 0.
            long deltaDuration = (long) (mLastVideoTimeStampUs + 1000 * 1000f / mVideoFps)
                    - (mLastAudioTimeStampUs + mLastAudioFrameDurationUs);
            if (deltaDuration < 5 * 1000) {
                deltaDuration = 0;
            }
            mAudioEncoder.stop(deltaDuration / 1000);
            mAudioEncoder = null;
        }

        // The muxer is stopped after both encoders so that their final outputs can still be
        // written.
        if (mMuxer != null) {
            mMuxer.stop();
            mMuxer.release();
            mMuxer = null;
        }

        if (mAudioProcess != null) {
            mAudioProcess.release();
            mAudioProcess = null;

            mCurAudioPtsUs = -123456;
            mInputTotalBytes = 0;
            mOutTotalBytes = 0;
            mFirstAudioPtsUs = 0;
        }

        if (mSonic != null) {
            mSonic = null;

            mSonicCurrentAudioPtsUs = -123456;
            mSonicInputTotalBytes = 0;
            mSonicOutputTotalBytes = 0;
            mSonicFirstAudioPtsUs = 0;
            mSonicSrcFirstAudioPtsUs = 0;
            mSonicBaseAudioPtsUs = 0;
        }

        mEncodeFrames = 0;
        mFirstVideoPts = -1;
        mFirstAudioPtsMs = 0;
        mResetVideoFrame = false;

        mLastAudioTimeStampUs = 0;
        mLastVideoTimeStampUs = 0;

        // For a pusher, the stop time is kept for the restart offset. Other outputs clear the last
        // pusher timestamp, so no offset is applied next time.
        if (mSetting.mOutputType == 1) {
            mPusherStopSystemTimeUs = System.nanoTime() / 1000;
        } else {
            mTheLastPusherTimeStampUs = 0;
        }

        if (mExportListener != null) {
            mExportListener.onWriteCompleted();
        }

        // Cleared so the next session waits for a fresh CONFIG frame before muxing.
        mMuxStarted = false;
        mStart = false;
    }

    @Override
    public void onStatusMerge(int processPercent, String outputPath) {
        // do nothing
    }

    @Override
    public void onAudioEncode(byte[] data, long timeStampMs) {

        if (!mStart) {
            return;
        }

        if (mMuxer == null) {
            return;
        }

        // Records the audio pts that sendVideoFrame waits for after resetVideoFrame.
        if (mResetVideoFrame) {
            mFirstAudioPtsMs = timeStampMs;
        }

        if (mMuxStarted) {

            long timeStamp = timeStampMs;
            if (mSetting.mOutputType == 1) {
                // Pusher timestamps are shifted by the restart offset, and the shifted time is
                // saved for the next restart.
                timeStamp = timeStampMs + (mRePusherOffsetTimeStampUs / 1000);
                mTheLastPusherTimeStampUs = timeStampMs * 1000 + mRePusherOffsetTimeStampUs;
            }

            if (timeStamp < 0) {
                return;
            }

            // Track 1 is audio. Every audio sample is flagged as a key frame.
            mMuxer.writeSimpleData(1, data, timeStamp, true);
        }
    }

    @Override
    public void onVideoEncode(FrameType type, byte[] data, long timeStampMs) {

        if (!mStart) {
            return;
        }

        if (mMuxer == null) {
            return;
        }

        // The first CONFIG frame supplies the codec extra data and starts the muxer. Any frames
        // that arrive before it are dropped.
        if (!mMuxStarted) {
            if (type == FrameType.CONFIG) {
                mMuxer.setVideoExtraData(data);
                mMuxer.start();
                mMuxStarted = true;
            }
            return;
        }

        long timeStamp = timeStampMs;

        if (mSetting.mOutputType == 1) {
            timeStamp = timeStampMs + mRePusherOffsetTimeStampUs / 1000;
            mTheLastPusherTimeStampUs = 1000 * timeStampMs + mRePusherOffsetTimeStampUs;
        }

        // A later CONFIG frame only refreshes the extra data and is not written as a sample.
        if (type == FrameType.CONFIG) {
            mMuxer.setVideoExtraData(data);
        } else {
            boolean isKeyFrame = false;
            if (type == FrameType.IDR) {
                isKeyFrame = true;
            }
            // Track 0 is video, and only IDR frames are marked as key frames.
            mMuxer.writeSimpleData(0, data, timeStamp, isKeyFrame);
        }

        if (mExportListener != null) {
            mExportListener.onWriteProgress(timeStamp, 0);
        }
    }

    @Override
    public void onStatusWriteFile(int status, int param1, int param2) {
    }

    @Override
    public void onStatusPusher(int status, int param1, int param2) {
        // 1107: pusher asks for a bitrate change
        if (status == 1107) {
            // The two parameters are passed unchanged to the encoder's bit-rate adjustment.
            if (mVideoEncoder != null) {
                mVideoEncoder.adjustBitRate(param1, param2);
            }
        } else if (mExportListener != null) {
            // Every other status goes to the listener.
            mExportListener.onPusherStatus(status, param1, param2);
        }
    }

    @Override
    public RTMPStaticData getPusherStaticData() {
        // Returns null unless the current muxer is an RTMPPusher.
        if (mMuxer instanceof RTMPPusher) {
            return ((RTMPPusher) mMuxer).getPusherStaticData();
        }
        return null;
    }

    @Override
    public String getEncodeFormat() {
        // Reflects the encoder chosen at the last video start, with the hardware label as the
        // default.
        return mEncodeFormat;
    }

}
