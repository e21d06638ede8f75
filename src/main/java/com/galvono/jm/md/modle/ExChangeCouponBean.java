/*
 * Holds the token and url that a coupon exchange returns.
 */
package com.galvono.jm.md.modle;

public class ExChangeCouponBean {
    public String token;
    public String url;
}
