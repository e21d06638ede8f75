/*
 * Pages through an album listing for a chosen sort order and shows banners decoded from cached
 * JSON, passing results to a view. Each loadPage call advances page before sending its request,
 * and a failure rolls that advance back, so page counts the pages the view has received. resetPage
 * sets it back to zero so the next load asks for page one. Once detached is set, start and every
 * pending callback return early.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import android.text.TextUtils;

import com.fennetec.modle.response.AuthAlbumSquareResponse;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.authAlbum.AuthAlbumHelper;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.BannerUtils;

import java.util.HashMap;
import java.util.List;

public class AuthAlbumListPresenter implements AuthAlbumListContract.Presenter {

    private AuthAlbumListContract.View view;

    /**
     * Set by refresh, and nothing here clears it again, so after refresh the presenter stays
     * silent for its lifetime.
     */
    public boolean detached = false;

    public static final int PAGE_SIZE = 30;

    /**
     * Zero before any load. loadPage moves it to 1 for the first request, and page == 1 is how
     * onSuccess recognises the first page.
     */
    public int page = 0;

    public AuthAlbumListPresenter(AuthAlbumListContract.View view) {
        this.view = view;
    }

    public final void resetPage() {
        page = 0;
    }

    public final int getPage() {
        return page;
    }

    @Override
    public final void loadPage(final int sortType) {
        page++;
        // Captured so onFail can tell whether another loadPage has advanced page since this
        // request went out.
        final int requestedPage = page;
        CQRequestTool.requestAuthAlbum(BaseApp.getContext(), AuthAlbumSquareResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // Sends page as it stands when the parameters are built, with the fixed size of
                // 30.
                httpParams.put("page",page);
                httpParams.put("size", PAGE_SIZE);
                httpParams.put("sortType",sortType);
                return httpParams;
            }

            @Override
            public void onSuccess(Object result) {
                if (detached) {
                    return;
                }
                if (view == null)
                    return;
                AuthAlbumSquareResponse authAlbumSquareResponse = (AuthAlbumSquareResponse) result;
                // An empty or missing album list is reported as showAlbums(null), the same signal
                // onFail gives.
                if (authAlbumSquareResponse.data != null && authAlbumSquareResponse.data.albums != null && authAlbumSquareResponse.data.albums.size() > 0) {
                    view.showAlbums(authAlbumSquareResponse.data.albums);
                    AuthAlbumHelper.showAuthAlbumBeanList(authAlbumSquareResponse.data.albums);
                } else {
                    view.showAlbums(null);
                }
                // Recommended albums are appended only for the first page, even when the main
                // album list came back empty.
                if (authAlbumSquareResponse.data != null && page == 1) {
                    view.appendAlbums(authAlbumSquareResponse.data.recommendAlbums);
                }
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                // Rolls back only this request's increment. If page is 3 here but requestedPage is
                // 2, a later load has already moved on and page stays 3.
                if (page == requestedPage) {
                    page--;
                }
                if (detached) {
                    return;
                }
                view.showAlbums(null);
            }
        });
    }

    @Override
    public final void start() {
        if (detached) {
            return;
        }
        List<BusinessBean> bannerList = getBannerList();
        view.showBanners(bannerList);
    }

    /**
     * Returns null when no banner JSON is cached or the parsed response has no data, and start
     * passes that null to the view unchanged.
     */
    private static List<BusinessBean> getBannerList()  {
        List<BusinessBean> list = null;
        String stringBannerData = BannerUtils.getStringBannerData();
        if (!TextUtils.isEmpty(stringBannerData)) {
            Gson gson = new Gson();
            BusinessResponse response = gson.fromJson(stringBannerData, BusinessResponse.class);
            if (response != null && response.getData() != null) {
                list = BusinessBean.getAuthAlbumListBanner(response.getData());
            }
        }
        return list;
    }

    @Override
    public final void favoriteAlbum(final long albumId, final int position) {
        CQRequestTool.favoriteAuthAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("albumId", albumId);
                params.put("albumType", 1);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (detached) {
                    return;
                }
                view.onFavoriteResult(position, true);
            }

            @Override
            public void onFail(int code, String msg, Object result) {
                if (detached) {
                    return;
                }
                view.onFavoriteResult(position, false);
            }
        });
    }

    @Override
    public final void refresh() {
        detached = true;
    }


}
