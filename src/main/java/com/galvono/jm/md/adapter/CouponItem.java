package com.galvono.jm.md.adapter;

/**
 * One available coupon of the coupon centre. url is the top-up page of the response, copied onto
 * every item by CouponCenterPresenter; its Param1 is replaced by cpnCode.
 */
public class CouponItem {
    public String cpnCode;
    public String name;
    public int cut;
    public int threshold;
    public String expireTime;
    public String url;
}
