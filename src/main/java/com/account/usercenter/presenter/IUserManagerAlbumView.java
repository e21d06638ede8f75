package com.account.usercenter.presenter;

import com.fennetec.modle.bean.CreateUserAlbumInfoBean;
import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

import common.support.base.IBaseView;

/**
 * 专辑详情与管理页：UserManagerAlbumPresenter 加载专辑信息、表情列表，以及保存、移动、删除的结果。
 */
public interface IUserManagerAlbumView extends IBaseView {

    void showAlbumInfo(CreateUserAlbumInfoBean albumInfo);

    void showAlbumCount(int count);

    void showAlbumEmotions(List<EmotionBean> emotions);

    void showEmpty();

    void showLoading();

    void showSaveSuccess();
}
