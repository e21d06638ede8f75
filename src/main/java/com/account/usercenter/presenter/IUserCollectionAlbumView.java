package com.account.usercenter.presenter;

import com.fennetec.modle.bean.AuthAlbumFavoriteBean;

import java.util.List;

import common.support.base.IBaseView;

/**
 * 收藏专辑管理：UserCollectionAlbumPresenter 加载的收藏专辑与取消收藏结果。
 */
public interface IUserCollectionAlbumView extends IBaseView {

    void showEmpty();

    void showAlbums(List<AuthAlbumFavoriteBean> albums);

    void showAlbumRemoved(int position);
}
