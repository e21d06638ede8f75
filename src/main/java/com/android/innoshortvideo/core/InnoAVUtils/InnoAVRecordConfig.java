/*
 * Extends the export configuration with camera options for recording: autofocus and front or rear
 * camera. setDefaultParam resets both after the inherited 540p default preset has run.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import com.android.innoshortvideo.core.InnoMediaTypeDef;

/**
 * @des 音视频录制配置
 */

public class InnoAVRecordConfig extends InnoAVExportConfig
{
    public boolean                    mAutoFocus = false;     //自动对焦
    public boolean                    mFrontCamera = true;    //是否为前置摄像头
    /**
     * 构造函数，设置默认参数
     */
    public InnoAVRecordConfig()
    {
        super();
        setDefaultParam();
    }

    /**
     * 构造函数，设置默认参数
     * @param resolution 编码档位
     */
    public InnoAVRecordConfig(InnoMediaTypeDef.VideoReslution resolution)
    {
        super();
        setDefaultParam();
        // Replaces only the tier chosen by the default preset; width, height and bitrate stay as
        // that preset computed them.
        mEncodeRes = resolution;
    }

    /**
     * 设置默认参数
     */
    protected void setDefaultParam()
    {
        mAutoFocus = false;
        mFrontCamera = true;
    }

    /**
     * 设置是否前置摄像头
     * @param frontCamera 是否为前置摄像头
     */
    public void setFrontCamera(boolean frontCamera)
    {
        this.mFrontCamera = frontCamera;
    }
}
