/*
 * Coupon screen contract: the presenter hands over a coupon list for display, then says when
 * loading stops and when paging has ended.
 */
package com.galvono.jm.md.presenter.view;

import android.content.Context;

import com.galvono.jm.md.adapter.CouponItem;

import common.support.base.IBaseView;

import java.util.List;

public interface ICouponCenterView extends IBaseView {

    Context getContext();

    //供页面显示
    void couponsAdd2View(List<CouponItem> couponItems);

    void loadFinish();

    //加载结束
    void loadComplete();
}
