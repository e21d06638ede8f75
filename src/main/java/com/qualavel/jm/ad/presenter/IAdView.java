/*
 * Video ad events a view receives, with an object on show and a type code on error.
 */
package com.qualavel.jm.ad.presenter;

import common.support.base.IBaseView;

public interface IAdView extends IBaseView {

    void onClosed();   //视频播放关闭

    void onComplete();  //视频播放完毕

    void onShowVideo(Object type);

    void onError(int type);
}
