/*
 * Pages through the coupon list from the server, adds each page's items to one list and hands that
 * whole list to the view after every response. refresh resets the page, the list and the running
 * count, then fetches page one; loadMore moves to the next page and fetches it. The success
 * callback ends paging once the running count reaches the server's total, and the failure callback
 * ends it at once.
 */
package com.galvono.jm.md.presenter;

import com.lzy.okgo.model.HttpParams;
import com.galvono.jm.md.adapter.CouponDataResponse;
import com.galvono.jm.md.adapter.CouponItem;
import com.galvono.jm.md.presenter.view.ICouponCenterView;

import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponCenterPresenter extends BasePresenter<ICouponCenterView> {

    /**
     * Current page, read when the request params are built; refresh sets it back to 1.
     */
    private int pageNo = 1;
    private int couponCount = 0;
    private final List<CouponItem> couponItems = new ArrayList<>();

    public void loadMore() {
        // The counter moves forward before the request goes out and stays there whatever the
        // request returns.
        pageNo++;
        fetchCoupons();
    }

    public void refresh() {
        pageNo = 1;
        // The list and the count are cleared before the fetch so that page one is not appended to
        // items from an earlier load.
        couponItems.clear();
        couponCount = 0;
        fetchCoupons();
    }

    private void fetchCoupons() {
        CQRequestTool.getCouponList(getView().getContext(), CouponDataResponse.class, new NetUtils.OnGetNetDataListener<CouponDataResponse>() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("pageNo", pageNo);
                // The page size is fixed at 10, so the server's totalCount decides how many
                // loadMore calls it takes to finish.
                params.put("pageSize", 10);
                return params;
            }

            @Override
            public void onSuccess(CouponDataResponse result) {
                if (getView() == null) {
                    return;
                }
                getView().loadFinish();
                if (result.data != null) {
                    if (result.data.availableInfoList != null) {
                        List<CouponItem> list = result.data.availableInfoList;
                        for (int i = 0; i < list.size(); i++) {
                            CouponItem item = list.get(i);
                            // Each item receives the page-level url, because the url comes once
                            // per response and not once per item.
                            item.url = result.data.url;
                            couponItems.add(item);
                        }
                        couponCount += result.data.availableInfoList.size();
                    }
                    // Example: with totalCount 25 and pages of 10, the count goes 10, 20, 25, and
                    // the third page triggers loadComplete. A page whose availableInfoList is null
                    // leaves the count as it was.
                    if (couponCount >= result.data.totalCount) {
                        getView().loadComplete();
                    }
                    // The view gets the whole accumulated list each time, not only the items of
                    // the newest page.
                    getView().couponsAdd2View(couponItems);
                } else {
                    getView().couponsAdd2View(null);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, CouponDataResponse failedResult) {
                if (getView() == null) {
                    return;
                }
                // Only a failed first page tells the view there is no data; a failure on a later
                // page keeps the items already shown.
                if (pageNo == 1) {
                    getView().couponsAdd2View(null);
                }
                getView().loadFinish();
                // Any failure ends paging, so after an error only refresh starts loading again.
                getView().loadComplete();
            }
        });
    }

}
