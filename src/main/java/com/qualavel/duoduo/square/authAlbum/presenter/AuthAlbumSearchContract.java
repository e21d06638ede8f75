/*
 * Declares the presenter and view pair for keyword album search with paging and for favoriting an
 * album. The view gets a loading hook and a callback that reports a favorite change by position.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import com.fennetec.modle.bean.AuthAlbumBaseBean;

import java.util.List;

public interface AuthAlbumSearchContract {

    interface Presenter {

        void searchAlbums(String keyword, int page, int size);

        void favoriteAlbum(long albumId, int index);

        void detach();

        void start();
    }

    interface View {

        void showLoading();

        void showAlbums(List<AuthAlbumBaseBean> albumBeanList);

        void updateFavorite(int position, boolean isFavorite);
    }
}
