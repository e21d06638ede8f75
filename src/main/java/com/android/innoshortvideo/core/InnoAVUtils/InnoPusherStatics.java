package com.android.innoshortvideo.core.InnoAVUtils;

/**
 * 推流统计，数值取自推流器（RTMPStaticData）
 */
public class InnoPusherStatics {
    public long mTotalSendVideoBytes;        // 累计写入的视频数据
    public long mTotalSendVideoPackets;      // 累计写入的视频包
    public long mDropVideoBytes;             // 累计丢弃的视频数据
    public long mTotalDropVideoPackets;      // 累计丢弃的视频包
    public int mVideoUploadBitRate;          // 实时视频上传码率
    public float mVideoUploadFps;            // 实时视频上传帧率
    public long mTotalSendAudioBytes;        // 累计写入的音频数据
    public long mTotalSendAudioPackets;      // 累计写入的音频包
    public long mDropAudioBytes;             // 累计丢弃的音频数据
    public long mTotalDropAudioPackets;      // 累计丢弃的音频包
    public int mAudioUploadBitRate;          // 实时音频上传码率
    public float mAudioUploadFps;            // 实时音频上传帧率
    public long mTotalEncodeVideoBytes;      // 累计编码的视频数据
    public long mTotalEncodeVideoPackets;    // 累计编码的视频包
    public float mVideoEncodeFps;            // 实时视频编码帧率
    public int mVideoEncodeBitrate;          // 实时视频编码码率
    public long mTotalEncodeAudioBytes;      // 累计编码的音频数据
    public long mTotalEncodeAudioPackets;    // 累计编码的音频包
    public float mAudioEncodeFps;            // 实时音频编码帧率
    public int mAudioEncodeBitrate;          // 实时音频编码码率
    public int mAudioSampleRate;             // 音频采样率
}
