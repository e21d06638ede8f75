package com.qualavel.jm.ad.video;

/**
 * 广告回调接口
 */
public interface AdVideoCallBack {

    /**
     * 请求广告成功
     * @param adSource 广告视频源
     */
    void onADSuccess(Object adSource);

    /**
     * 视频加载完成
     */
    void onADLoad();

    /**
     * 视频开始播放
     */
    void onADShow();

    /**
     * 视频播放结束
     */
    void onVideoComplete();

    /**
     * 请求广告超时，各渠道均请求失败
     */
    void reqTimeOut();

    /**
     * 视频播放关闭
     */
    void onADClose();

    /**
     * 视频点击
     */
    void onADClick();

    /**
     * 错误码 信息
     * @param adCode 错误码
     * @param message 错误信息
     */
    void onError(int adCode, String message);

    /**
     * 显示普通广告
     */
    void showCommonAdVideo();
}
