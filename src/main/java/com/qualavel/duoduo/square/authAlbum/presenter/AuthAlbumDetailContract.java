/*
 * Pairs the album-detail presenter operations with the view callbacks they report to; in
 * AuthAlbumDetailPresenter, loadDetail ends in showDetail or showDetailError, and favoriteAlbum
 * echoes its isFavorite and index back through onFavoriteResult along with a success flag.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import com.fennetec.modle.response.AuthAlbumDetailResponse;

public interface AuthAlbumDetailContract {

    interface Presenter {

        void loadDetail(long albumId);

        void favoriteAlbum(long albumId, boolean isFavorite, int index);

        void loadProducts(long albumId);

        void detach();
    }

    interface View {

        void showDetail(AuthAlbumDetailResponse.AuthAlbumDetailData data);

        void showDetailError();

        void onDetailLoading();

        void onFavoriteResult(boolean success, boolean isFavorite, int index);
    }
}
