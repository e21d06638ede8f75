/*
 * Sends a favorite request for one album and, on either outcome, hands `pos` back to the view. The
 * view comes from `BasePresenter` through `getView`. Each callback checks it for null before use.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import com.qualavel.duoduo.square.authAlbum.presenter.view.BriefView;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.HashMap;

/**
 * Favorites an album from the brief view. The view refreshes its count whether or not the request
 * succeeds.
 */
public class BriefPresenter extends BasePresenter<BriefView> {

    /**
     * `pos` is never sent to the server. It is only handed back to `showCount`.
     */
    public final void favoriteAlbum(final long albumId, final int pos) {
        CQRequestTool.favoriteAuthAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("albumId", albumId);
                // The album type is fixed at 1, as in the other presenters here that favorite an
                // album.
                params.put("albumType", 1);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                // Results are dropped once the view is gone.
                if (getView() == null) {
                    return;
                }
                getView().showCount(pos);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (getView() == null) {
                    return;
                }
                // This is the same call as on success, so `showCount` alone does not tell the view
                // whether the favorite was saved.
                getView().showCount(pos);
            }
        });
    }
}
