/*
 * Sends album search and favorite requests for the search screen and passes the replies to the
 * view. Each request fills its parameters in an anonymous listener, and the reply comes back
 * through `onSuccess` or `onFail`. Both callbacks check `detached` first, so nothing reaches the
 * view after `detach`. No paging state is kept here, and `start` loads nothing.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import com.fennetec.modle.response.AuthAlbumSquareResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.HashMap;

public class AuthAlbumSearchPresenter implements AuthAlbumSearchContract.Presenter {

    private AuthAlbumSearchContract.View view;

    /**
     * Starts false and is set only by `detach`. After that, every pending callback below returns
     * early.
     */
    private boolean detached;

    public AuthAlbumSearchPresenter(AuthAlbumSearchContract.View view) {
        this.view = view;
    }

    /**
     * Each call sends the caller's `keyword`, `page` and `size` unchanged. Paging state is kept by
     * the caller.
     */
    @Override
    public final void searchAlbums(final String keyword,final int page,final int size) {
        // The reply is parsed as `AuthAlbumSquareResponse`, the same type the list presenter uses.
        // That is why `onSuccess` can cast `result` to it.
        CQRequestTool.requestAuthAlbumSearch(BaseApp.getContext(), AuthAlbumSquareResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("keyword",keyword);
                httpParams.put("page",page);
                httpParams.put("size",size);
                return httpParams;
            }

            @Override
            public void onSuccess(Object result) {
                if (detached) {
                    return;
                }
                // If `data` is present, an empty `albums` list still goes to the view as an empty
                // list. So the view can tell "no matches" apart from a failure.
                AuthAlbumSquareResponse authAlbumSquareResponse = (AuthAlbumSquareResponse) result;
                // An empty album list is passed through as an empty list. Only missing data
                // becomes null.
                if (authAlbumSquareResponse.data != null && authAlbumSquareResponse.data.albums != null) {
                    view.showAlbums(authAlbumSquareResponse.data.albums);
                } else {
                    view.showAlbums(null);
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (detached) {
                    return;
                }
                // A failure reaches the view as null, the same as a reply without data.
                view.showAlbums(null);
            }
        });
    }

    @Override
    public final void favoriteAlbum(final long albumId, final int position) {
        CQRequestTool.favoriteAuthAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("albumId", albumId);
                // The album type is fixed at 1, matching the list presenter and the brief
                // presenter.
                params.put("albumType", 1);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (detached) {
                    return;
                }
                // `position` is returned unchanged with the outcome, so the view can update that
                // row.
                view.updateFavorite(position, true);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (detached) {
                    return;
                }
                view.updateFavorite(position, false);
            }
        });
    }

    /**
     * Results come only from `searchAlbums`, so there is nothing to load on start.
     */
    @Override
    public final void start() {
    }

    @Override
    public final void detach() {
        // Requests already sent still complete, but their callbacks stop at the `detached` check.
        detached = true;
    }
}
