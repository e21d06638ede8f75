package com.fennetec.presenter.keyboard;

import common.support.net.IGetResultListener;

/**
 * 键盘收藏面板的数据来源。
 */
public interface ICollectEmotionPresenter {

    /**
     * 按页取回用户收藏的表情；成功时交出 EmotionListResponse，失败时交出 null。
     */
    void getFavorOtherEmotions(IGetResultListener listener, int pageNum);
}
