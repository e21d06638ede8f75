package com.account.usercenter.presenter;

import com.account.usercenter.bean.UserAlbumListBean;

import common.support.base.IBaseView;

/**
 * 我的作品：UserProductPresenter 加载的专辑列表。
 */
public interface IUserProductView extends IBaseView {

    void showProductAlbums(UserAlbumListBean bean);
}
