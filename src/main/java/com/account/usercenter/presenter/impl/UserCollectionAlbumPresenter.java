package com.account.usercenter.presenter.impl;

import com.account.usercenter.bean.RemoveAlbumBean;
import com.account.usercenter.presenter.IUserCollectionAlbumView;
import com.fennetec.modle.response.AuthAlbumFavoriteResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏专辑管理：分页加载收藏的专辑，置顶与批量取消收藏。
 */
public class UserCollectionAlbumPresenter extends BasePresenter<IUserCollectionAlbumView> {

    private static final int PAGE_SIZE = 20;

    /**
     * 加载第 page 页收藏专辑。失败只弹出服务端提示，页面保持原样
     */
    public final void loadAuthAlbumPreview(final int page) {
        CQRequestTool.requestFavoriteAuthAlbumPreview(BaseApp.getContext(), AuthAlbumFavoriteResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", PAGE_SIZE);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                AuthAlbumFavoriteResponse response = (AuthAlbumFavoriteResponse) result;
                getView().showAlbums(response == null || response.data == null ? null : response.data.albumList);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * 把选中的专辑移到第一位，成功后页面把 position 处的条目移到顶部
     */
    public final void reOrderFavoritesAlbum(final List<Integer> rankIds, final int position) {
        CQRequestTool.reOrderFavoritesAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("rankIdList", rankIds);
                return map;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                getView().showAlbumRemoved(position);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * 批量取消收藏，成功后页面从第一页重新加载
     */
    public final void removeFavoritesAlbum(final List<RemoveAlbumBean> albums) {
        CQRequestTool.removeFavoritesAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("albumList", albums);
                return map;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null)
                    return;
                getView().showEmpty();
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }
}
