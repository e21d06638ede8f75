/*
 * Fetches one page of albums, using the page and size the caller gives, and hands them to a view.
 * A success that carries an album list, even an empty one, shows it. A success without data leaves
 * the view unchanged, and a failure shows null. After detach, both callbacks return without
 * touching the view.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.authAlbum.mode.AuthAlbumHotResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

public class AuthAlbumManagerPresenter implements AuthAlbumManagerContract.Presenter {

    private AuthAlbumManagerContract.View view;

    /**
     * False until detach. It is read only when a response arrives, so a request already sent still
     * completes.
     */
    public boolean detached;

    public AuthAlbumManagerPresenter(AuthAlbumManagerContract.View view) {
        this.view = view;
    }

    @Override
    public final void loadAlbums(final int page, final int size) {
        CQRequestTool.requestUserAuthAlbumList(BaseApp.getContext(), AuthAlbumHotResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("page",page);
                httpParams.put("size",size);
                return httpParams;
            }

            @Override
            public void onSuccess(Object result) {
                if (detached) {
                    return;
                }
                AuthAlbumHotResponse authAlbumHotResponse = (AuthAlbumHotResponse) result;
                // If data or its album list is null, no view call is made at all, unlike the
                // onFail path.
                if (authAlbumHotResponse.data != null && authAlbumHotResponse.data.albums != null) {
                    view.showAlbums(authAlbumHotResponse.data.albums);
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (detached) {
                    return;
                }
                view.showAlbums(null);
            }
        });
    }

    @Override
    public final void detach() {
        detached = true;
    }
}
