/*
 * Callbacks that VideoExpressionPresenter reports to: one loadSuccess per extracted frame, null on
 * failure; GIF success with elapsed millis; or failure with origin code 1 for encoding and 2 for
 * upload.
 */
package com.brinotia.jb.makeexpression.video.presenter.view;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.video.bean.VideoFrameBean;

import common.support.base.IBaseView;

public interface IVideoExpressionView extends IBaseView {

    //加载视频帧
    void loadSuccess(VideoFrameBean bean);

    void makeFrameSuccess();

    void makeGifSuccess(EmotionBean rsp, long diff, int duration);

    void makeGifFailed(String error, int from, int duration);

    void makeVideoStatus(int status);
}
