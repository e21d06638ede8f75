package com.galvono.jm.md.adapter;

import java.util.List;

import common.support.model.BaseResponse;

/**
 * One page of the coupon centre: availableInfoList, the total count that ends paging, and the
 * top-up page url shared by all coupons.
 */
public class CouponDataResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public List<CouponItem> availableInfoList;
        public int totalCount;
        public String url;
    }
}
