package com.brinotia.media.core;

import com.brinotia.media.core.encode.GifEncoderCore2;

/**
 * Export parameters held in public fields, so callers may overwrite any value after construction.
 */
public class MediaCoreExportSetting {
    public float mGop = 2.f;                       // 视频关键帧间隔
    public int mVideoBitRate = 2000;             // 视频比特率
    public float mVideoFps = 25.0f;              // 视频帧率
    public int mVideoWidth = 720;                // 视频宽
    public int mVideoHeight = 1280;              // 视频高
    public int mEncodeMode = 1;                  // 编码模式   0.CBR  1.VBR （默认）
    public int mAudioBitRate = 64;               // 音频比特率
    public int mChannelCnt = 1;                  // 音频通道
    public int mSampleRate = 44100;              // 音频采样率
    public int mSampleBits = 16;                 // 音频采样位

    public int mEncoderType = 0;                 // 编码类型   0.软编码   1.硬编码
    public int mOutputType = 0;                  // 输出类型   0.正常输出   1.预览输出（只输出视频，没有音频）

    public GifEncoderCore2.EncodingType mGifEncodeType;

    /**
     * The constructor reapplies setDefaultParams, which overwrites the field initializers.
     * mVideoBitRate therefore ends up 1200, not 2000.
     */
    public MediaCoreExportSetting() {
        this.setDefaultParams();
    }

    private void setDefaultParams() {
        mGop = 2;                       // 视频关键帧间隔
        mVideoBitRate = 1200;             // 视频比特率
        mVideoFps = 25.0f;              // 视频帧率
        mVideoWidth = 720;                // 视频宽
        mVideoHeight = 1280;              // 视频高
        mEncodeMode = 1;                  // 编码模式   0.CBR  1.VBR （默认）
        mAudioBitRate = 64;               // 音频比特率
        mChannelCnt = 1;                  // 音频通道
        mSampleRate = 44100;              // 音频采样率
        mSampleBits = 16;                 // 音频采样位

        mEncoderType = 0;                 // 编码类型   0.软编码   1.硬编码
        mOutputType = 0;                  // 输出类型   0.正常输出   1.预览输出（只输出视频，没有音频）

        // This is the only default without a field initializer; without this call mGifEncodeType
        // would stay null.
        mGifEncodeType = GifEncoderCore2.EncodingType.ENCODING_TYPE_SIMPLE_FAST;
    }
}
