/*
 * Holds a bean balance and a coupon count as public fields.
 */
package com.galvono.jm.md.modle;

public class BalanceCouponCountBean {
    public int beanBalance;
    public int couponCount;
}
