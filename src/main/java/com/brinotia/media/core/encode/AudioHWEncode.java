/*
 * Encodes PCM audio to AAC with an Android MediaCodec, running all codec work as tasks on one
 * EncodeProcessQueue. start posts codec creation, and mStarted is set only once that task runs.
 * encode posts each PCM frame, first padding silence from time zero up to the first frame's
 * timestamp. Every task that queues input also drains output through deQueueFrames, which hands
 * encoded bytes and millisecond timestamps to the callback. stop pads trailing silence, sends end
 * of stream, drains until the codec reports it, then releases the codec and shuts the queue down.
 */
package com.brinotia.media.core.encode;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioHWEncode implements AudioEncode {
    private static String TAG = "AudioHWEncode";
    private static final String MIME = "audio/mp4a-latm";


    /**
     * Created in the start task and set to null by releaseMediaCodec at the end of stop; encode
     * only checks it for null on the caller thread.
     */
    private MediaCodec mAudioCodec;
    /**
     * Fetched once after the codec starts; the silence and end-of-stream paths index into the
     * input array by dequeued index.
     */
    private ByteBuffer[] mAudioInputBuffers;
    private ByteBuffer[] mAudioOutputBuffers;
    private int mChannelCount;
    private int mSampleRate;
    private int mSampleBit;
    private long mFirstAudioPts;
    private long mCurrentAudioPts;
    /**
     * Volatile because the queue thread sets mStarted while callers of encode and stop read it.
     */
    private volatile boolean mStarted = false;
    /**
     * Set once by stop and never cleared, so start and encode refuse work afterwards.
     */
    private volatile boolean mStopping = false;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private EncodeProcessQueue mEncodeQueue;
    /**
     * Timestamp and length of the last frame queued, so stop can place trailing silence right
     * after it; -1 until a frame is queued.
     */
    private long mLastAudioPtsMs = -1;
    private long mLastAudioFrameDurationMs = 0;
    /**
     * True until the first encode call, which triggers the leading silence.
     */
    private boolean mFisrtCome = true;
    /**
     * Set by deQueueFrames when the codec marks end of stream; stop spins on it.
     */
    private boolean mOutputDone = false;

    /**
     * Read once per output buffer in deQueueFrames, so a new callback takes effect on the next
     * chunk.
     */
    AudioEncodeCallback mCallback;

    /**
     * Builds an AAC-LC encoder; if creation throws, mAudioCodec is not assigned and the format
     * fields are not set.
     */
    private void createMediaCodec(int ch, int bitRate, int sr, int sb) {
        try {
            mAudioCodec = MediaCodec.createEncoderByType(MIME);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        this.mChannelCount = ch;
        this.mSampleRate = sr;
        this.mSampleBit = sb;
        MediaFormat format = MediaFormat.createAudioFormat(MIME, sr, ch);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // Only a count of 1 maps to mono; any other channel count gets the stereo mask.
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, ch == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, ch);
        // bitRate arrives in kbps: 128 becomes 128000 bps.
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate * 1000);
        // 4096 bytes is exactly one 1024-sample frame of 16-bit stereo (2 * 1024 * 2), the size
        // the silence paths queue.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);
        mAudioCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    private void releaseMediaCodec() {
        if (mAudioCodec != null) {
            mAudioCodec.stop();
            mAudioCodec.release();
            mAudioCodec = null;
        }
        mSampleRate = 0;
        mChannelCount = 0;
    }

    public AudioHWEncode() {
        // The queue is started at construction, so start only has to post work to it.
        mEncodeQueue = new EncodeProcessQueue("AudioEncoderProcess", 60);
        mEncodeQueue.Start();
    }

    @Override
    public void setAudioCallback(AudioEncodeCallback cbk) {
        synchronized (this) {
            mCallback = cbk;
        }
    }

    @Override
    public int start(final int ch, final int bitRate, final int sr, final int sb) {
        synchronized (this) {
            // Rejects a second start, and any start once stop has begun.
            if (mStarted || mStopping) {
                return -1;
            }
            // Setup runs on the queue thread, and start returns 0 before it finishes; until it has
            // run, encode returns -1 or -2.
            mEncodeQueue.runAsync(new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    createMediaCodec(ch, bitRate, sr, sb);
                    // Creation failed: mStarted stays false, so encode keeps returning -1 and stop
                    // does nothing.
                    if (mAudioCodec == null) {
                        return;
                    }
                    mAudioCodec.start();
                    mAudioInputBuffers = mAudioCodec.getInputBuffers();
                    mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
                    mStarted = true;
                }
            });
        }
        return 0;
    }

    /**
     * Pulls every encoded buffer ready now without waiting, forwards non-empty ones to the
     * callback, and returns each buffer to the codec.
     */
    private void deQueueFrames() {
        ByteBuffer[] outputBuffers = mAudioCodec.getOutputBuffers();
        // A timeout of 0 makes dequeue return a negative value at once when nothing is ready,
        // which ends the loop.
        int outputIndex = mAudioCodec.dequeueOutputBuffer(mBufferInfo, 0);
        for (; outputIndex >= 0; outputIndex = mAudioCodec.dequeueOutputBuffer(mBufferInfo, 0)) {
            ByteBuffer outputBuf = outputBuffers[outputIndex];
            // Codec config data is dropped by zeroing its size, so only audio frames reach the
            // callback.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                mBufferInfo.size = 0;
            }
            if (mBufferInfo.size != 0) {
                outputBuf.position(mBufferInfo.offset);
                outputBuf.limit(mBufferInfo.offset + mBufferInfo.size);
                byte[] outData = new byte[mBufferInfo.size];
                outputBuf.get(outData, 0, mBufferInfo.size);
                AudioEncodeCallback callback = mCallback;
                if (callback != null) {
                    // Codec timestamps are microseconds; dividing by 1000 gives millisecond pts:
                    // 46000 us becomes 46 ms.
                    callback.onAudioEncode(outData, mBufferInfo.presentationTimeUs / 1000);
                }
            }
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mOutputDone = true;
            }
            // Each dequeued index must be released, or the codec runs out of output buffers.
            mAudioCodec.releaseOutputBuffer(outputIndex, false);
        }
    }

    // Feeds silent frames covering [startMs, endMs) directly into the codec.
    private void patchAudioSamples(long startMs, long endMs) {
        long diff = endMs - startMs;
        // One frame of zeroed PCM, 1024 samples per channel; 16-bit stereo gives 2 * 1024 * 2 =
        // 4096 bytes.
        byte[] pcmData = new byte[mChannelCount * 1024 * (mSampleBit / 8)];
        Arrays.fill(pcmData, (byte) 0);
        // Frame length in whole ms, truncated: 1024 * 1000 / 44100 = 23.
        final int duration = 1024 * 1000 / mSampleRate;
        final int pcmCount = mChannelCount * 1024 * (mSampleBit / 8);
        // Adds frames while at least half a frame of gap remains, rounding the gap to the nearest
        // frame count: with 23 ms frames, a 30 ms gap gets one frame (30, then 7 < 11).
        while (diff >= duration / 2) {
            int inputIndex = mAudioCodec.dequeueInputBuffer(0);
            // With no input buffer free nothing advances; draining output below lets the codec
            // free one for the next pass.
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = mAudioInputBuffers[inputIndex];
                inputBuffer.clear();
                inputBuffer.put(pcmData, 0, pcmCount);
                // The codec takes timestamps in microseconds, so milliseconds are multiplied by
                // 1000.
                mAudioCodec.queueInputBuffer(inputIndex, 0, pcmCount, startMs * 1000, 0);
                mLastAudioPtsMs = startMs;
                mLastAudioFrameDurationMs = diff;
                startMs += duration;
                diff -= duration;
            }
            deQueueFrames();
        }
    }

    // Posts silent frames covering [startMs, endMs) to the encode queue.
    private void patchAudioSamplesAsync(long startMs, final long endMs) {
        // Same frame size and rounding as patchAudioSamples, but the loop runs on the caller
        // thread and posts one queue task per frame.
        final int duration = 1024 * 1000 / mSampleRate;
        long diff = endMs - startMs;
        byte[] pcmData = new byte[mChannelCount * 1024 * (mSampleBit / 8)];
        Arrays.fill(pcmData, (byte) 0);
        final int pcmCount = mChannelCount * 1024 * (mSampleBit / 8);
        while (diff >= duration / 2) {
            final byte[] finalPcmData = pcmData;
            final long finalStartMs = startMs;
            final int finalPcmCount = pcmCount;
            boolean success = false;
            // Reposts the same frame until the queue accepts it, so no silence frame is skipped.
            while (!success) {
                success = mEncodeQueue.runAsync(new EncodeProcessQueue.ExecuteBlock() {
                    @Override
                    public void execute() {
                        boolean done = false;
                        // Inside the task, retries until an input buffer frees up, draining output
                        // on each pass.
                        while (done == false) {
                            int inputIndex = mAudioCodec.dequeueInputBuffer(0);
                            if (inputIndex >= 0) {
                                ByteBuffer inputBuffer = mAudioInputBuffers[inputIndex];
                                inputBuffer.clear();
                                inputBuffer.put(finalPcmData, 0, finalPcmCount);
                                mAudioCodec.queueInputBuffer(inputIndex, 0, finalPcmCount, finalStartMs * 1000, 0);
                                mLastAudioPtsMs = finalStartMs;
                                mLastAudioFrameDurationMs = duration;
                                done = true;
                            }
                            deQueueFrames();
                        }
                    }
                });
            }
            // Timestamps advance once a task is accepted, before it runs, so successive frames get
            // start, start + 23, and so on.
            startMs += duration;
            diff -= duration;
        }
    }


    /**
     * Returns -1 without a codec, -2 before start has completed or once stop has begun, else 0
     * after posting; synchronized, so one caller's leading silence and frame are posted without
     * another caller's frames between them.
     */
    @Override
    public synchronized int encode(final byte[] data, final int offset, final int size, final long ptsMs) {
        if (mAudioCodec == null) {
            return -1;
        }
        if (!mStarted || mStopping) {
            return -2;
        }
        // Silence from 0 to the first pts is queued ahead of the first frame so output starts at
        // time zero: a first pts of 50 ms gets 23 ms frames at 0 and 23.
        if (mFisrtCome) {
            patchAudioSamplesAsync(0, ptsMs);
            mEncodeQueue.runAsync(new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                }
            });
            mFisrtCome = false;
        }
        boolean success = false;
        int retryCount = 0;
        // A rejected post is retried without limit; retryCount only feeds the warning.
        while (!success) {
            success = mEncodeQueue.runAsync(new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    // data is captured by reference, not copied, so the caller must not reuse the
                    // array until the task has run.
                    long finalPtsMs = ptsMs;
                    ByteBuffer[] inputBuffers = mAudioCodec.getInputBuffers();
                    int inputIndex = mAudioCodec.dequeueInputBuffer(0);
                    // Spins until an input buffer is free, draining output on every pass so the
                    // codec frees one, as the other paths here do; the frame is never dropped.
                    while (inputIndex < 0) {
                        deQueueFrames();
                        inputIndex = mAudioCodec.dequeueInputBuffer(0);
                    }
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[inputIndex];
                        inputBuffer.clear();
                        inputBuffer.put(data, offset, size);
                        mAudioCodec.queueInputBuffer(inputIndex, 0, size, finalPtsMs * 1000, 0);
                        mLastAudioPtsMs = finalPtsMs;
                        // Frame length in ms from bytes: 4096 bytes of 16-bit stereo at 44100 Hz
                        // gives 4096 * 1000 / 176400 = 23.
                        mLastAudioFrameDurationMs = size * 1000 / (mChannelCount * (mSampleBit / 8) * mSampleRate);
                    }
                    deQueueFrames();
                }
            });
            if (!success) {
                System.out.println("Warnning! cpu over load!! retry:" + retryCount);
                retryCount++;
            }
        }
        return 0;
    }

    /**
     * padLoss is the length in ms of trailing silence appended before end of stream.
     */
    @Override
    public void stop(final long padLoss) {
        synchronized (this) {
            // Does nothing if start never completed or stop already ran.
            if (!mStarted || mStopping) {
                return;
            }
            // Set before posting, so encode and start reject new work while the queue finishes.
            mStopping = true;
            mEncodeQueue.runSync(new EncodeProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    mStarted = false;
                    // Silence begins where the last frame ended: a last pts of 1000 with a 23 ms
                    // length and padLoss 50 pads from 1023 to 1073.
                    patchAudioSamples(mLastAudioPtsMs + mLastAudioFrameDurationMs, mLastAudioPtsMs + mLastAudioFrameDurationMs + padLoss);
                    // Cleared here so the wait below sees only the end-of-stream flag produced by
                    // this stop.
                    mOutputDone = false;
                    int inputIndex = mAudioCodec.dequeueInputBuffer(0);
                    while (inputIndex < 0) {
                        deQueueFrames();
                        inputIndex = mAudioCodec.dequeueInputBuffer(0);
                    }
                    if (inputIndex >= 0) {
                        ByteBuffer encodedData = mAudioInputBuffers[inputIndex];
                        encodedData.clear();
                        // An empty input buffer flagged end of stream tells the codec to flush its
                        // remaining output.
                        mAudioCodec.queueInputBuffer(inputIndex, 0, 0, mLastAudioPtsMs * 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    // Busy-waits, draining output, until the end-of-stream buffer comes back, so
                    // the callback gets every last frame before release.
                    while (!mOutputDone) {
                        deQueueFrames();
                    }
                    releaseMediaCodec();
                }
            });
            // After the codec is gone the queue is emptied, stopped and dropped, so this instance
            // cannot be started again.
            mEncodeQueue.emptyTask();
            mEncodeQueue.Stop();
            mEncodeQueue = null;
        }
    }

}
