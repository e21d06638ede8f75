/*
 * Loads pages of community notices for the attached IAlbumCommunityTipsView and sends a mark-read
 * request for a single notice. loadTips sends the requested page with a fixed size and hands the
 * returned list to showTips; a failed load shows the error text as a toast. markRead goes through
 * a POST listener and ignores the outcome.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.authAlbum.mode.AlbumCommunityTipsResp;
import com.qualavel.duoduo.square.authAlbum.presenter.view.IAlbumCommunityTipsView;

import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class AlbumCommunityTipsPresenter extends BasePresenter<IAlbumCommunityTipsView> {

    /**
     * Fixed page size sent as "size" on every loadTips request.
     */
    private static final int pageSize = 10;

    public final void loadTips(final Context context,final int page) {
        CQRequestTool.listAlbumCommentMsg(context, AlbumCommunityTipsResp.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page",page, new boolean[0]);
                params.put("size",pageSize, new boolean[0]);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // The reply arrives asynchronously, so delivery is skipped when getView() returns
                // null.
                if (getView() == null) {
                    return;
                }
                if (response instanceof  AlbumCommunityTipsResp) {
                    AlbumCommunityTipsResp resp = (AlbumCommunityTipsResp)response;
                    // Missing data shows nothing; present data with a null list is still passed to
                    // showTips as null, so the view must cope with it.
                    if (resp.data != null) {
                        getView().showTips(resp.data.list);
                    }
                }
            }

            @Override
            public void onFail(int code, String error, Object errorData) {
                // The toast uses the context captured at call time and is shown even if no view is
                // attached.
                ToastUtils.showSafeToast(context, error);
            }
        });
    }

    public final void markRead(Context context, final int tipId) {
        CQRequestTool.listAlbumCommentMsg(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // A tipId of 0 adds no "id" field, so the request carries no id at all.
                if (tipId != 0) {
                    params.put("id", tipId);
                }
                return params;
            }

            // Success and failure are both ignored; the caller gets no confirmation.
            @Override
            public void onSuccess(Object response) {
                
            }

            @Override
            public void onFail(int code, String error, Object errorData) {
            }
        });
    }


}
