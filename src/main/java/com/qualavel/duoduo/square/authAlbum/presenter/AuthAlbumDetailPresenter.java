/*
 * Implements the album-detail contract with direct calls to a view passed in at construction. Each
 * callback first checks destroyed, which detach sets, so nothing reaches the view after detach.
 * loadDetail reports either the detail data or an error; favoriteAlbum posts the album id and
 * returns success with the caller's isFavorite and index; loadProducts requests the first page of
 * three products for the album.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import com.fennetec.modle.response.AuthAlbumDetailResponse;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.cps.bean.resp.CpsResponse;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.HashMap;

public class AuthAlbumDetailPresenter implements AuthAlbumDetailContract.Presenter {

    private AuthAlbumDetailContract.View view;
    /**
     * Never reset: once detach sets it, every later callback of every request made by this
     * presenter returns early.
     */
    public boolean destroyed = false;

    public AuthAlbumDetailPresenter(AuthAlbumDetailContract.View view) {
        this.view = view;
    }

    @Override
    public final void loadDetail(final long albumId) {
        CQRequestTool.requestAuthAlbumDetail(BaseApp.getContext(), AuthAlbumDetailResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", albumId);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (destroyed) {
                    return;
                }
                AuthAlbumDetailResponse data = (AuthAlbumDetailResponse) response;
                // A reply whose data field is null is reported exactly like a network failure.
                if (data.data != null) {
                    view.showDetail(data.data);
                } else {
                    view.showDetailError();
                }
            }

            @Override
            public void onFail(int code, String error, Object errorData) {
                if (destroyed) {
                    return;
                }
                view.showDetailError();
            }
        });
    }

    @Override
    public final void favoriteAlbum(final long albumId, final boolean isFavorite, final int index) {
        CQRequestTool.favoriteAuthAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("albumId", albumId);
                // The server receives a fixed albumType of 1 with the id.
                params.put("albumType", 1);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (destroyed) {
                    return;
                }
                view.onFavoriteResult(true, isFavorite, index);
            }

            @Override
            public void onFail(int code, String error, Object errorData) {
                if (destroyed) {
                    return;
                }
                view.onFavoriteResult(false, isFavorite, index);
            }
        });
    }

    @Override
    public final void loadProducts(final long albumId) {
        CQRequestTool.queryIpProductByAlbumId(BaseApp.getContext(), CpsResponse.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("albumId", albumId);
                // Only page 1 with size 3 is requested, so at most three products are asked for.
                params.put("page", 1);
                params.put("size", 3);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (destroyed) {
                    return;
                }
                CpsResponse data = (CpsResponse) response;
                if (data.data != null) {
                    AuthAlbumDetailContract.View view = AuthAlbumDetailPresenter.this.view;
                }
            }

            // Failures are ignored.
            @Override
            public void onFail(int code, String error, Object errorData) {

            }
        });
    }

    @Override
    public final void detach() {
        destroyed = true;
    }


}
