package com.account.usercenter.presenter.impl;

import com.account.usercenter.presenter.IUserCenterCollectionView;
import com.fennetec.modle.response.AuthAlbumFavoriteResponse;
import com.fennetec.modle.response.EmotionListResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

/**
 * 个人中心收藏页：收藏的单张表情（第一页）与收藏专辑的预览分页。
 */
public class UserCenterCollectionPresenter extends BasePresenter<IUserCenterCollectionView> {

    private static final int EMOTION_SIZE = 40;
    private static final int ALBUM_PAGE_SIZE = 10;

    public final void loadFavoriteEmotions() {
        CQRequestTool.getFavorOtherEmotions(BaseApp.getContext(), EmotionListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", 1);
                params.put("size", EMOTION_SIZE);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                EmotionListResponse response = (EmotionListResponse) result;
                if (response == null || response.data == null)
                    return;
                getView().showFavoriteEmotions(response.data);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * userId 为 0 时查询自己的收藏，否则查询该作者的收藏
     */
    public final void loadFavoriteAlbumPreview(final int page, final int userId) {
        CQRequestTool.requestFavoriteAuthAlbumPreview(BaseApp.getContext(), AuthAlbumFavoriteResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", ALBUM_PAGE_SIZE);
                if (userId != 0) {
                    params.put("userId", userId);
                }
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                AuthAlbumFavoriteResponse response = (AuthAlbumFavoriteResponse) result;
                if (response == null || response.data == null)
                    return;
                getView().showAuthAlbumFavorites(response.data);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }
}
