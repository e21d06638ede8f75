/*
 * Public video and audio encoder settings; the constructor runs resetDefaults, which overwrites
 * most initializers, so a new instance has videoBitrate 1200 rather than 2000, while
 * playbackSpeed, outputType and scaleMode keep their initializer values.
 */
package sdk.android.innshortvideo.innimageprocess.output;

/**
 * 编码配置文件
 */
public class EncoderConfig {

    public float iFrameInterval = 2f;

    public float frameRate = 25f;

    public int videoWidth = 720;

    public int videoHeight = 1280;

    public int videoBitrate = 2000;

    public int videoLayers = 1;


    public int audioBitrate = 64;

    public int audioChannels = 1;

    public int audioSampleRate = 44100;

    public int audioBitDepth = 16;

    public float playbackSpeed = 1.0f;

    public int rotation = 0;
    /** 输出类型 0.正常输出 1.预览输出（只输出视频） */
    public int outputType = 0;
    /** 画面适配方式 1.完整显示 2.铺满 */
    public int scaleMode = 1;

    public EncoderConfig() {
        resetDefaults();
    }

    private void resetDefaults() {
        iFrameInterval = 2f;
        videoBitrate = 1200;
        frameRate = 25f;
        videoWidth = 720;
        videoHeight = 1280;
        videoLayers = 1;
        audioBitrate = 64;
        audioChannels = 1;
        audioSampleRate = 44100;
        audioBitDepth = 16;
        rotation = 0;
    }

}
