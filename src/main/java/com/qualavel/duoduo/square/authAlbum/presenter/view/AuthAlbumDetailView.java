/*
 * Callbacks an album detail screen implements for its loading state, the fetched detail data, and
 * the favor and download flags.
 */
package com.qualavel.duoduo.square.authAlbum.presenter.view;

import com.fennetec.modle.response.AuthAlbumDetailResponse;

import common.support.base.IBaseView;

public interface AuthAlbumDetailView extends IBaseView {
    void showLoading();

    void showAlbumDetail(AuthAlbumDetailResponse.AuthAlbumDetailData albumDetail);

    void setFavorState(boolean isFavor);

    void setDownloadState(boolean isDownload);
}
