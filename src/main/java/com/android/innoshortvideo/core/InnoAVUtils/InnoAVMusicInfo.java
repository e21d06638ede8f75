package com.android.innoshortvideo.core.InnoAVUtils;

public class InnoAVMusicInfo
{
    private String mPath;
    private int    mStartTime;
    private int    mEndTime;
    private float  mVolume;

    /**
     * 构造函数，剪裁开始+结束
     * @param path      路径 String
     * @param start_ms  起始时间 ms
     * @param end_ms    结束时间 ms
     * @param volume    音量 float
     */
    public InnoAVMusicInfo(String path, int start_ms, int end_ms, float volume)
    {
        mPath = path;
        mStartTime = start_ms;
        mEndTime = end_ms;
        mVolume = volume;
    }

    public String getPath()
    {
        return mPath;
    }

    public int getStartTime()
    {
        // A negative start reads as 0. The end is returned as stored, with no substitute for 0 or
        // negative values.
        return (mStartTime < 0 ? 0 : mStartTime);
    }

    public int getEndTime()
    {
        return mEndTime;
    }

    public float getVolume()
    {
        return mVolume;
    }
}
