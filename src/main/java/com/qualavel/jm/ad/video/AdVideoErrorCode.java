/*
 * Integer codes for ad-video failures: -10000 for an empty response, 5xxxx for load and setup
 * errors, and 6xxxx for completion and report errors.
 */
package com.qualavel.jm.ad.video;

public final class AdVideoErrorCode {

    /**
     * 响应为空
     */
    public static final int ADVIDEO_RESPONSE_NULL = -10000;

    //广告加载失败
    public static final int ADVIDEO_CACHE_FAIL = 50000;
    //广告地址错误
    public static final int ADVIDEO_URL_INVALID = 50001;
    //广告SDK未初始化
    public static final int ADVIDEO_SDK_NOINIT = 50002;
    //广告位ID错误
    public static final int ADVIDEO_ADPLACE_ID = 50003;
    //广告渠道不存在
    public static final int ADVIDEO_ADCHANNEL_NOEXIST = 50004;
    //广告类型不存在
    public static final int ADVIDEO_ADTYPE_NOEXIST = 50005;

    public static final int ERROR_COMPLETE = 60001;
    //上报失败
    public static final int ADVIDEO_UPREPORT_FAIL = 60000;


}
