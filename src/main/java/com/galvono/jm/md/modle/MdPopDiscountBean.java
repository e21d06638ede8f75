/*
 * Popup coupon offer with token, url, coupon id, cut, threshold and validity hours.
 */
package com.galvono.jm.md.modle;

public class MdPopDiscountBean {
    public String token;
    public String url;
    public int couponId;
    public int cut;
    public int threshold;
    public long validateHours;
}
