/*
 * Holds the audio and video encoding parameters for an export and turns them into the two setting
 * objects the encoders consume. Each constructor fills the fields from a preset tier through
 * caculateParam, which derives width, height and video bitrate from the chosen resolution. The
 * setters then adjust single values: some clamp their input, and some recompute the bitrate as a
 * side effect. getMediaEncodeSetting and getMediaCoreExportSetting each copy the current field
 * values into a new object. The output path, draft path, mute flag and audio codec type are kept
 * here, but neither setting object receives them.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.brinotia.media.core.MediaCoreExportSetting;

import sdk.android.innshortvideo.innimageprocess.output.EncoderConfig;

/**
 * @des 音视频导出配置
 */

public class InnoAVExportConfig
{
    protected InnoMediaTypeDef.AEncodeType    mAEncodeType;         //音频编码格式
    protected InnoMediaTypeDef.AEncodeSampleRate mASampleRate;      //音频采样率
    protected InnoMediaTypeDef.AEncodeChannel mASampleChannelCnt;   //音频声道
    protected InnoMediaTypeDef.AEncodeBitRate mABitRate;            //音频编码比特率
    /**
     * Every preset overwrites this initial value, and the constructors always run a preset.
     */
    protected float                           mVideoFPS = 30.0f;    //视频导出帧率
    /**
     * Kept as a multiple of 16 by caculateParam, setVideoWidth and setVideoHeight; both builders
     * copy it unchanged.
     */
    protected int                             width;                //视频宽度
    protected int                             height;               //视频高度
    /**
     * Field initializers run before the constructor body. The GIF preset returns before any
     * bitrate formula, so it keeps this 800.
     */
    protected int                             mVideoBitrate = 800; //视频比特率 kb
    protected int                             mVideoEncodeGop = 3;  //视频编码Gop
    protected InnoMediaTypeDef.VideoEncoder   mVEncoder;            //视频编码器类型 0，硬编码；1，软编码
    /**
     * No preset touches this field; only setGifEncodeType changes it, and only
     * getMediaCoreExportSetting reads it.
     */
    protected InnoMediaTypeDef.GifEncodeType  mGifEncodeType = InnoMediaTypeDef.GifEncodeType.ENCODING_TYPE_SIMPLE_FAST; //Gif编码方式
    protected int                             mSampleBits = 16;       //采样位深
    protected InnoMediaTypeDef.OutType        mOutType;               //输出文件格式
    protected boolean                         mAudioMute = false;     //是否关闭音频
    protected String                          mOutPath;               //导出地址
    protected InnoMediaTypeDef.VideoEncodeMode mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;   //导出模式
    public InnoMediaTypeDef.VideoReslution     mEncodeRes;          //分辨率档位
    private String                            mDraftPath = null;    //视频草稿箱地址

    /**
     * 构造函数
     */
    public InnoAVExportConfig()
    {
        // The no-argument form uses the 540p file preset.
        caculateParam(InnoMediaTypeDef.EncodePresetLevel.PRESET_540P_FILE);
    }

    /**
     * @param presetLevel 预设参数档位
     */
    public InnoAVExportConfig(InnoMediaTypeDef.EncodePresetLevel presetLevel)
    {
        // caculateParam overwrites every field it covers, so only the GIF encoding type, output
        // path and draft path keep their initializers.
        caculateParam(presetLevel);
    }

    /**
     * 根据预设档位设置详细参数
     * @param presetLevel 预设参数档位
     */
    private void caculateParam(InnoMediaTypeDef.EncodePresetLevel presetLevel)
    {
        // Only the three pusher presets clear this flag; it decides which bitrate formula runs
        // after the switch.
        boolean targetFile = true;
        // As with any Java enum switch, a null presetLevel throws NullPointerException here.
        switch (presetLevel)
        {
            // The file presets differ in audio bitrate, tier and frame rate: 720p gets 256K and 30
            // fps, 540p gets 128K and 25 fps, and 360p gets 64K and 15 fps. All three use a GOP of
            // 2 and the hardware encoder.
            case PRESET_720P_FILE:
            {
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_256K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_720_1280;
                mVideoFPS = 30;
                mVideoEncodeGop = 2;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                break;
            }
            case PRESET_540P_FILE:
            {
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_128K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_540_960;
                mVideoFPS = 25;
                mVideoEncodeGop = 2;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            }
            case PRESET_360P_FILE:
            {
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_360_640;
                mVideoFPS = 15;
                mVideoEncodeGop = 2;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            }
            // Pusher presets set the same kinds of values but clear targetFile, so their bitrate
            // comes from the pusher formula instead of the file one.
            case PRESET_720P_PUSHER:
            {
                targetFile = false;
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_128K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_720_1280;
                mVideoFPS = 20;
                mVideoEncodeGop = 2;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            }
            case PRESET_540P_PUSHER:
            {
                targetFile = false;
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_540_960;
                mVideoFPS = 20;
                mVideoEncodeGop = 2;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            }
            case PRESET_360P_PUSHER:
            {
                targetFile = false;
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_360_640;
                mVideoFPS = 15;
                mVideoEncodeGop = 2;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            }
            // All three album presets use 64K audio, 15 fps and a GOP of 1, and their bitrate
            // comes from the album formula below.
            case PRESET_720P_ALBUM:
            {
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_720_1280;
                mVideoFPS = 15;
                mVideoEncodeGop = 1;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            }
            case PRESET_540P_ALBUM:
            {
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_540_960;
                mVideoFPS = 15;
                mVideoEncodeGop = 1;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            }
            case PRESET_360P_ALBUM:
            {
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_360_640;
                mVideoFPS = 15;
                mVideoEncodeGop = 1;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            }
            // This is the only preset that uses the software encoder and fill mode. It also skips
            // the bitrate step below.
            case PRESET_400_400_GIF:
            {
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_400_400;
                mVideoFPS = 10;
                mVideoEncodeGop = 1;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FILL;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.SW_ENCODER;
                break;
            }
            // Any preset without its own case gets the same values as the 540p file preset.
            default:
            {
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_128K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_540_960;
                mVideoFPS = 25;
                mVideoEncodeGop = 2;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            }
        }
        // Both dimensions are rounded up to a multiple of 16: a side of 540 gives ceil(33.75) =
        // 34, times 16 = 544, while 960 stays 960.
        InnoSize videoSize = InnoMediaUtils.caculateVideoSize(mEncodeRes);
        width = (int) (Math.ceil(((float) videoSize.getWidth()) / 16f) * 16);
        height = (int) (Math.ceil(((float) videoSize.getHeight()) / 16f) * 16);
        // These three values apply to every preset, including GIF before its early return, and
        // even the pusher presets get the FILE output type.
        mAEncodeType = InnoMediaTypeDef.AEncodeType.ENC_AAC;
        mAudioMute = false;
        mOutType = InnoMediaTypeDef.OutType.FILE ;

        // At construction, the GIF preset keeps the 800 initializer for the bitrate.
        if (presetLevel == InnoMediaTypeDef.EncodePresetLevel.PRESET_400_400_GIF)
            return;
        // The bitrate formulas receive the size from before the 16-alignment above, not the
        // rounded width and height.
        InnoSize MediaSize = InnoMediaUtils.caculateVideoSize(mEncodeRes);
        if (targetFile)
        {
            // Only the three album tiers use the album formula; every other file preset, including
            // the default case, uses the general file formula.
            if(InnoMediaTypeDef.EncodePresetLevel.PRESET_720P_ALBUM == presetLevel || InnoMediaTypeDef.EncodePresetLevel.PRESET_540P_ALBUM == presetLevel || InnoMediaTypeDef.EncodePresetLevel.PRESET_360P_ALBUM == presetLevel)
            {
                mVideoBitrate = (int) InnoMediaUtils.cacluteVideoBitRateForAlbum(MediaSize, mVideoFPS);
            }
            else
            {
                mVideoBitrate = (int) InnoMediaUtils.cacluteVideoBitRate(MediaSize, mVideoFPS);
            }
        }
        else
        {
            mVideoBitrate = (int) (InnoMediaUtils.cacluteVideoBitRatePusher(MediaSize, mVideoFPS));
        }
    }

    /**
     * 封装获取媒体配置方法
     * @return GPU媒体导出配置
     */
    public EncoderConfig getMediaEncodeSetting()
    {
        // Unlike getMediaCoreExportSetting, this object gets no encoder type and no GIF encoding
        // type; InnoMediaUtils converts the audio enums to numbers.
        EncoderConfig setting = new EncoderConfig();
        setting.audioBitDepth = mSampleBits;
        setting.audioSampleRate = InnoMediaUtils.getAudioEncodeSampleRate(mASampleRate);
        setting.audioChannels = InnoMediaUtils.getAudioEncodeChannel(mASampleChannelCnt);
        setting.audioBitrate = InnoMediaUtils.getAudioEncodeBitRate(mABitRate);
        setting.videoWidth = width;
        setting.videoHeight = height;
        setting.frameRate = mVideoFPS;
        setting.videoBitrate = mVideoBitrate;
        setting.iFrameInterval = mVideoEncodeGop;
        // A null output type maps to 0 instead of being passed to getOutputType.
        if(mOutType != null)
            setting.outputType = InnoMediaUtils.getOutputType(mOutType);
        else
            setting.outputType = 0;
        // The encode mode goes into scaleMode here, whereas the core setting stores it as
        // mEncodeMode.
        setting.scaleMode = InnoMediaUtils.getEncodeMode(mEncodeMode);

        return setting;
    }

    /**
     * 封装获取媒体配置方法（CPU+GPU）
     * @return 媒体导出配置
     */
    public MediaCoreExportSetting getMediaCoreExportSetting()
    {
        // Each call builds a new object from the current field values, so it reflects every setter
        // called before it.
        MediaCoreExportSetting setting = new MediaCoreExportSetting();
        setting.mSampleBits = mSampleBits;
        setting.mSampleRate = InnoMediaUtils.getAudioEncodeSampleRate(mASampleRate);
        setting.mChannelCnt = InnoMediaUtils.getAudioEncodeChannel(mASampleChannelCnt);
        setting.mAudioBitRate = InnoMediaUtils.getAudioEncodeBitRate(mABitRate);
        setting.mGifEncodeType = InnoMediaUtils.getGifEncodeType(mGifEncodeType);
        setting.mVideoWidth = width;
        setting.mVideoHeight = height;
        setting.mVideoFps = mVideoFPS;
        setting.mVideoBitRate = mVideoBitrate;
        setting.mGop = mVideoEncodeGop;
        if(mOutType != null)
            setting.mOutputType = InnoMediaUtils.getOutputType(mOutType);
        else
            setting.mOutputType = 0;
        // HW_ENCODER maps to 0, and any other value, null included, maps to 1.
        if(mVEncoder == InnoMediaTypeDef.VideoEncoder.HW_ENCODER)
            setting.mEncoderType = 0;
        else
            setting.mEncoderType = 1;
        setting.mEncodeMode = InnoMediaUtils.getEncodeMode(mEncodeMode);

        return setting;
    }

    /**
     * 设置输出Gif编码方式
     * @param gifEncodeType
     */
    public void setGifEncodeType(InnoMediaTypeDef.GifEncodeType gifEncodeType) {
        this.mGifEncodeType = gifEncodeType;
    }

    /**
     * 设置视频编码帧率，[2, 30]
     * @param fps 帧率
     */
    public void setFrameRate(float fps)
    {
        // The previous rate is kept so that the bitrate can be scaled in proportion to the change.
        float originFPS = this.mVideoFPS;
        // Input outside [2, 30] is clamped, so 50 becomes 30 and 0.5 becomes 2.
        if (fps < 2)
        {
            this.mVideoFPS = 2;
        }
        else if (fps > 30)
        {
            this.mVideoFPS = 30;
        }
        else
        {
            this.mVideoFPS = fps;
        }

        //调整码率
        if (originFPS > 0 && this.mVideoBitrate > 0)
            this.mVideoBitrate = (int) (this.mVideoFPS / originFPS * this.mVideoBitrate);
    }

    /**
     * 设置视频编码码率，[800, 20000]
     * @param bitRate 码率
     */
    public void setVideoBitRate(int bitRate)
    {
        // Values below 800 become 800 and values above 20000 become 20000; for example, 500 yields
        // 800.
        if (bitRate < 800)
        {
            this.mVideoBitrate = 800;
        }
        else if (bitRate > 20000)
        {
            this.mVideoBitrate = 20000;
        }
        else
        {
            this.mVideoBitrate = bitRate;
        }
    }

    /**
     * 设置视频编码GOP大小，[1, 10]
     * @param gop gop
     */
    public void setVideoEncodeGop(int gop)
    {
        // Zero or negative input becomes 1, and anything above 10 becomes 10.
        if (gop <= 0)
        {
            this.mVideoEncodeGop = 1;
        }
        else if (gop > 10)
        {
            this.mVideoEncodeGop = 10;
        }
        else
        {
            this.mVideoEncodeGop = gop;
        }
    }

    /**
     * 设置视频编码分辨档位
     * @param resolution 分辨率档位
     */
    public void setVideoResolution(InnoMediaTypeDef.VideoReslution resolution)
    {
        // Only the tier is stored; width, height and bitrate keep the values computed earlier.
        mEncodeRes = resolution;
    }

    /**
     * 设置视频宽
     * @param width 宽
     */
    public void setVideoWidth(int width)
    {
        // Rounds up to a multiple of 16, so 500 becomes 512.
        this.width = (int) (Math.ceil((float) width / 16f) * 16);
        // Replaces the bitrate with the GIF formula result, computed from the unrounded new width
        // and the current height. This discards any value set earlier through setVideoBitRate or
        // setFrameRate, so set the bitrate after the dimensions.
        this.mVideoBitrate = (int) InnoMediaUtils.cacluteVideoBitRateGif(new InnoSize(width, this.height), mVideoFPS);
    }

    /**
     * 获取视频宽
     * @return 宽
     */
    public float getVideoWidth()
    {
        // A width set through the constructor or setVideoWidth is already a multiple of 16, so
        // this returns it unchanged, widened to float.
        return (int) (Math.ceil((float) width / 16f) * 16);
    }

    /**
     * 设置视频高
     * @param height 高
     */
    public void setVideoHeight(int height)
    {
        // Same rounding and bitrate recomputation as setVideoWidth, using the unrounded new height
        // and the current width.
        this.height = (int) (Math.ceil((float) height / 16f) * 16);
        this.mVideoBitrate = (int) InnoMediaUtils.cacluteVideoBitRateGif(new InnoSize(this.width, height), mVideoFPS);
    }

    /**
     * 获取视频高
     * @return 高
     */
    public float getVideoHeight()
    {
        return (int) (Math.ceil((float) height / 16f) * 16);
    }

    /**
     * 设置视频编码器类型
     * @param videoEncoder 视频编码器类型
     */
    public void setVideoEncoder(InnoMediaTypeDef.VideoEncoder videoEncoder)
    {
        this.mVEncoder = videoEncoder;
    }

    /**
     * 获取视频编码器类型
     * @return 视频编码器类型
     */
    public InnoMediaTypeDef.VideoEncoder getVideoEncoder()
    {
        return mVEncoder;
    }

    /**
     * 获取音频声道数目
     * @return 音频声道数目
     */
    public int getAudioChannelCnt()
    {
        // Uses the same InnoMediaUtils conversion that both setting builders apply to the stored
        // enum.
        return InnoMediaUtils.getAudioEncodeChannel(mASampleChannelCnt);
    }

    /**
     * 获取音频采样率
     * @return 音频采样率
     */
    public int getAudioSampleRate()
    {
        return InnoMediaUtils.getAudioEncodeSampleRate(mASampleRate);
    }

    /**
     * 获取音频比特率
     * @return 音频比特率
     */
    public int getAudioBitRate()
    {
        return InnoMediaUtils.getAudioEncodeBitRate(mABitRate);
    }

    /**
     * 设置导出路径
     * @param path 目标路径
     */
    public void setOutPath(String path)
    {
        mOutPath = path;
    }

    /**
     * 获取导出路径
     * @return 导出路径
     */
    public String getOutPath()
    {
        return mOutPath;
    }

    /**
     * 是否关闭音频输出
     * @param mute 是否关闭
     */
    public void muteAudio(boolean mute)
    {
        // Only stored here; neither builder reads it, so callers must check isAudioMute
        // themselves.
        this.mAudioMute = mute;
    }

    /**
     * 是否关闭输出
     * @return 是否关闭
     */
    public boolean isAudioMute()
    {
        return mAudioMute;
    }

    /**
     * 设置音频采样率
     * @param aEncodeSampleRate 采样率
     */
    public void setAudioSampleRate(InnoMediaTypeDef.AEncodeSampleRate aEncodeSampleRate)
    {
        this.mASampleRate = aEncodeSampleRate;
    }

    /**
     * 设置音频通道
     * @param aEncodeChannel 通道
     */
    public void setAudioEncodeChannel(InnoMediaTypeDef.AEncodeChannel aEncodeChannel)
    {
        this.mASampleChannelCnt = aEncodeChannel;
    }

    /**
     * 获取音频通道
     * @return 通道
     */
    public InnoMediaTypeDef.AEncodeChannel getAudioEncodeChannel()
    {
        return this.mASampleChannelCnt;
    }

    /**
     * 设置音频编码类型
     * @param encodeType 编码类型
     */
    public void setAudioEncodeType(InnoMediaTypeDef.AEncodeType encodeType)
    {
        this.mAEncodeType = encodeType;
    }

    /**
     * 获取音频编码类型
     * @return 编码类型
     */
    public InnoMediaTypeDef.AEncodeType getAudioEncodeType()
    {
        return mAEncodeType;
    }

    /**
     * 设置音频比特率
     * @param aEncodeBitRate 音频比特率
     */
    public void setAudioEncodeBitRate(InnoMediaTypeDef.AEncodeBitRate aEncodeBitRate)
    {
        this.mABitRate = aEncodeBitRate;
    }

    /**
     * 获取音频比特率
     * @return 音频比特率
     */
    public InnoMediaTypeDef.AEncodeBitRate getAudioEncodeBitRate()
    {
        return mABitRate;
    }

    /**
     * 设置视频输出类型
     * @param type 输出类型
     */
    public void setOutType(InnoMediaTypeDef.OutType type)
    {
        // A null type is accepted, and both builders then emit an output type of 0.
        mOutType = type;
    }

    public InnoMediaTypeDef.OutType getOutType()
    {
        return mOutType;
    }

    /**
     * 设置导出模式(Export)
     * @param mode 导出模式
     */
    public void setEncodeMode(InnoMediaTypeDef.VideoEncodeMode mode)
    {
        mEncodeMode = mode;
    }

    /**
     * 获取导出模式(Export)
     * @return 导出模式
     */
    public InnoMediaTypeDef.VideoEncodeMode getEncodeMode()
    {
        return mEncodeMode;
    }

    /**
     * 设置草稿箱路径
     * @param path 草稿箱路径
     */
    public void setDraftPath(String path)
    {
        // Starts as null, and nothing in this class reads it except getDraftPath.
        mDraftPath = path;
    }

    /**
     * 获取草稿箱路径
     * @return 草稿箱路径
     */
    public String getDraftPath()
    {
        return mDraftPath;
    }
}
