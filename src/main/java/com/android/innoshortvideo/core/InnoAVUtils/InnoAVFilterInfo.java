package com.android.innoshortvideo.core.InnoAVUtils;

/**
 * @des 滤镜信息
 */

public class InnoAVFilterInfo
{
    /**
     * mSubType refines mType. Both default to their NONE values.
     */
    public enum FilterSubType // 视觉滤镜类
    {
        SUB_TYPE_NONE,
        SUB_TYPE_SHAKE,
        SUB_TYPE_SOULOUT,
    }

    public enum FilterType
    {
        TYPE_NONE,
        TYPE_LUT,
        TYPE_EFFECT,
        TYPE_STICKER
    }

    //滤镜相关参数
    public  FilterType       mType = FilterType.TYPE_NONE;    //滤镜类型
    public  FilterSubType    mSubType = FilterSubType.SUB_TYPE_NONE;   //特效类型
    public  String           mResPath = null;    //资源地址
    /**
     * Both times hold -1 until a caller assigns them.
     */
    public  int              mStartTime = -1;    //滤镜开始时间（Start time of the filter timeline）
    public  int              mEndTime = -1;      //滤镜结束时间（End time of the filter timeline）
}
