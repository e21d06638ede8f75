/*
 * Carries the counters and rates read back from the pusher's native io-control call: cumulative
 * sent and dropped byte and packet totals per track, live upload bitrates and frame rates, a
 * bitrate-adjust verdict, and encoder-side totals. A new instance is made for each query, so the
 * zero initializers are what the caller sees for any field left unset. RTMPPusher reads the
 * upload, drop, fps and adjust fields.
 */
package com.brinotia.media.core.muxer;

public class RTMPStaticData {

    //rtmp 统计信息
    public String lastErrCode;                        // 错误码
    public int mRtt;                                // 估算的网络延迟
    public int mMeanSentTime;                        // 平均发送时延
    public long mTotalSendVideoBytes = 0;            // 总共累计写入的视频数据
    public long mTotalSendVideoPackets = 0;            // 总共累计写入的视频包
    public long mDropVideoBytes = 0;                // 总共累计丢弃的视频数据
    public long mTotalDropVideoPackets = 0;            // 总共累计丢弃的视频包
    public int mVideoUploadBitRate = 0;                // 实时视频上传码率
    public float mVideoUploadFps = 0;                // 实时视频上传的数据帧率
    public long mTotalSendAudioBytes;                // 总共累计写入的音频数据
    public long mTotalSendAudioPackets = 0;            // 总共累计写入的音频包
    public long mDropAudioBytes = 0;                // 总共累计丢弃的音频数据
    public long mTotalDropAudioPackets = 0;            // 总共累计丢弃的音频包
    public int mAudioUploadBitRate = 0;                // 实时音频上传码率
    public float mAudioUploadFps = 0;                // 实时音频上传的数据帧率

    /**
     * Compared against RTMPPusher's RTMP_STATUS_BITRATE_CHANGE_* values; the default 0 equals
     * INVALID, so an unset instance means no adjustment is forwarded.
     */
    public int mAdjustMethod = 0;                            // 内部自动调整码率的方式
    public int mAdjustBt = 0;                                // 调整码率的Bt

    //编码统计信息
    public long mTotalEncodeVideoBytes;             // 总共编码的视频数据
    public long mTotalEncodeVideoPackets;           // 总共编码的视频包数
    public float mVideoEncodeFps;                     // 实时视频帧编码率
    public int mVideoEncodeBitrate;                 // 实时视频编码码率
    public long mTotalEncodeAudioBytes;             // 总共编码的音频数据
    public long mTotalEncodeAudioPackets;           // 总共编码的音频包数
    public float mAudioEncodeFps;                     // 实时音频帧编码率
    public int mAudioEncodeBitrate;                 // 实时音频编码码率

    //音频采集参数
    public int mAudioSampleRate;
}
