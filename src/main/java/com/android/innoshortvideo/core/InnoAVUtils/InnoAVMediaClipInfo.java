package com.android.innoshortvideo.core.InnoAVUtils;

import android.graphics.Bitmap;

/**
 * A clip is described either by a Bitmap or by a file path. The other field stays null.
 */
public class InnoAVMediaClipInfo
{
    private String mFilePath;
    private Bitmap bitmap;
    private int    mStartTime;
    private int    mEndTime;
    private int    mDuration;
    private float  mVolume;
    private int    mRotation;   //视频角度

    //给录制设置背景图片使用
    public InnoAVMediaClipInfo(Bitmap bitmap)
    {
        // The Bitmap constructors leave the path null and volume, duration and rotation at 0.
        this.bitmap = bitmap;
    }

    //给录制设置背景图片使用
    public InnoAVMediaClipInfo(Bitmap bitmap,int saveImageTime)
    {
        this.bitmap = bitmap;
        // saveImageTime is stored as the start time, and deleteImageTime below as the end time.
        mStartTime = saveImageTime;
    }

    //给录制设置背景图片使用
    public InnoAVMediaClipInfo(Bitmap bitmap,int saveImageTime,int deleteImageTime)
    {
        this.bitmap = bitmap;
        mStartTime = saveImageTime;
        mEndTime = deleteImageTime;
    }

    /**
     * 构造函数 H抽，
     * @param file_path 文件地址 String
     */
    public InnoAVMediaClipInfo(String file_path)
    {
        this(file_path, 0);
    }

    /**
     * 构造函数 H抽，剪裁开始
     * @param file_path 文件地址 String
     * @param start_ms  起始时间 ms
     */
    public InnoAVMediaClipInfo(String file_path, int start_ms)
    {
        // Integer.MAX_VALUE as the end means the clip runs to the end of the source.
        this(file_path, start_ms, Integer.MAX_VALUE);
    }

    /**
     * 构造函数 H抽,剪裁开始+结束
     * @param file_path 文件地址 String
     * @param start_ms  起始时间 ms
     * @param end_ms    结束时间 ms
     */
    public InnoAVMediaClipInfo(String file_path, int start_ms, int end_ms)
    {
        this(file_path, start_ms, end_ms, 1.0f);
    }

    /**
     * 构造函数，剪裁开始+结束+音量
     * @param file_path 文件地址 String
     * @param start_ms  起始时间 ms
     * @param end_ms    结束时间 ms
     * @param volume    音量 float
     */
    public InnoAVMediaClipInfo(String file_path, int start_ms, int end_ms, float volume)
    {
        // Duration is end minus start. With an end of Integer.MAX_VALUE and a negative start_ms,
        // this overflows to a negative duration.
        this(file_path, start_ms, end_ms, volume, end_ms - start_ms, 0);
    }

    /**
     * 构造函数，给有时长限制的配置
     * @param file_path 文件地址 String
     * @param start_ms  起始时间 ms
     * @param end_ms    结束时间 ms
     * @param volume    音量 float
     * @param duration  剪切总时长 ms
     * @param rotation  视频角度
     */
    public InnoAVMediaClipInfo(String file_path, int start_ms, int end_ms, float volume, int duration, int rotation)
    {
        mFilePath = file_path;
        mStartTime = start_ms;
        mEndTime = end_ms;
        mDuration = duration;
        mVolume = volume;
        mRotation = rotation;
    }

    /**
     * 构造函数，给有时长限制的配置
     * @param file_path 文件地址 String
     * @param start_ms  起始时间 ms
     * @param end_ms    结束时间 ms
     * @param volume    音量 float
     * @param rotation  视频角度
     */
    public InnoAVMediaClipInfo(String file_path, int start_ms, int end_ms, float volume, int rotation)
    {
        // This overload never sets mDuration, so getDuration returns 0.
        mFilePath = file_path;
        mStartTime = start_ms;
        mEndTime = end_ms;
        mVolume = volume;
        mRotation = rotation;
    }

    public String getPath()
    {
        return mFilePath;
    }

    public int getStartTime()
    {
        // A start of zero or less reads as 0.
        return (mStartTime <= 0 ? 0 : mStartTime);
    }

    public int getEndTime()
    {
        // An end of zero or less reads as Integer.MAX_VALUE, so 0 means to the end of the source.
        return (mEndTime <= 0 ? Integer.MAX_VALUE : mEndTime);
    }

    public int getDuration()
    {
        return mDuration;
    }

    public float getVolume()
    {
        return mVolume;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public int getRotation() { return mRotation; }

}
