package com.account.usercenter.presenter;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

import common.support.base.IBaseView;

/**
 * 收藏表情管理：UserCollectionManagerPresenter 加载的收藏表情、移动与删除结果。
 */
public interface IUserCollectionManagerView extends IBaseView {

    void showCollectionEmotions(List<EmotionBean> emotions, String shareLink);

    void showCollectionCount(int destPos);

    void showEmpty();
}
