/*
 * Loads a page of a user's albums with preview images and hands the result to the view, toasting
 * the server message on failure. Each request asks for 10 albums per page with 4 preview images
 * each. A user id of 0 leaves userId out, and loadDefaultAlbumList uses that with page 1.
 */
package com.account.usercenter.presenter.impl;

import com.account.usercenter.bean.resp.UserAlbumListResponse;
import com.account.usercenter.presenter.IUserProductView;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

public class UserProductPresenter extends BasePresenter<IUserProductView> {

    public UserProductPresenter(){
    }

    private void loadDefaultAlbumList() {
        loadAlbumList(0, 1);
    }

    public final void loadAlbumList(final int userId, final int page) {
        CQRequestTool.userAlbumListPreview(BaseApp.getContext(), UserAlbumListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object object) {
                // A response arriving after the view is detached is ignored.
                if (getView() == null) {
                    return;
                }
                if (object instanceof UserAlbumListResponse) {
                    UserAlbumListResponse bean = (UserAlbumListResponse) object;
                    // A response without data is dropped, so the view is not updated.
                    if (bean.data == null) {
                        return;
                    }
                    getView().showProductAlbums(bean.data);
                }
            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("page", page);
                httpParams.put("size", 10);
                httpParams.put("previewImageNum", 4);
                // 0 means no user id is sent; any other value goes into the request.
                if (userId != 0) {
                    httpParams.put("userId", userId);
                }
                return httpParams;
            }

            @Override
            public void onFail(int i, String s, Object object) {
                ToastUtils.showSafeToast(BaseApp.getContext(), s);
            }
        });
    }

}
