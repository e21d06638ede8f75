/*
 * Contract for requesting a video ad whose outcome goes to an AdVideoCallBack.
 */
package com.qualavel.jm.ad.video;

import android.content.Context;

/**
 * 视频广告的请求
 */
public interface IAdVideoRequest {

    void requestAdVideo(Context context, AdVideoCallBack callBack);

}
