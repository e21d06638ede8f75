package sdk.android.innshortvideo.innimageprocess.output;

import java.nio.ByteBuffer;

/**
 * 音频编码的接口处理
 */
public interface IImageProcessAudioEncodeTarget {

    /**
     * 音频错误回调通知
     * @param errorType  错误类型, 请参考{@see IGLErrorCode}
     */
    public void audioCaptureError( int errorType );

    /**
     * 设置是否有音轨
     * @param hasAudio
     */
    public void setHasAudioTrack(boolean hasAudio);

    /**
     * 编码音频帧
     * @param audioData 音频帧数据
     * @param size 音频帧大小
     * @param presentationTimeUs 时间戳, 微秒
     */
    public void encodeAudioFrame(byte[] audioData, int size, int flag, long presentationTimeUs);

    /**
     * ByteBuffer overload of encodeAudioFrame; unlike the byte-array form it takes no flag
     * argument, so no flag can be passed this way.
     */
    public void encodeAudioFrame(ByteBuffer bb , int size, long timestamp);
}
