/*
 * Home screen payload: a bean balance plus popup coupon, coupon, sign-up and task lists.
 */
package com.galvono.jm.md.modle;

import java.util.List;

public class MdHomeBean {
    public int beanBalance;
    public List<MdPopDiscountBean> popupCouponList;
    public List<MdCouponBean> couponList;
    public List<MdSignUpBean> signUpList;
    public List<MdTaskBean> taskList;
}
