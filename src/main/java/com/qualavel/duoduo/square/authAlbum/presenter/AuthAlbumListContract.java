/*
 * Declares the album-list presenter and view: the presenter starts, refreshes, loads a given page
 * and favorites an album by id and position, while the view receives a full list, an appended
 * page, banners, and a favorite result keyed by index.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import com.fennetec.modle.bean.AuthAlbumBaseBean;

import common.support.model.banner.BusinessBean;

import java.util.List;

public interface AuthAlbumListContract {

    interface Presenter {

        void start();

        void refresh();

        void loadPage(int page);

        void favoriteAlbum(long albumId, int index);

    }

    interface View {

        void showAlbums(List<AuthAlbumBaseBean> data);

        void appendAlbums(List<AuthAlbumBaseBean> data);

        void showBanners(List<BusinessBean> banners);

        void onFavoriteResult(int index, boolean success);

    }
}
