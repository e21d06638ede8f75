/*
 * Response wrapper whose data carries the coupon exchange token and url.
 */
package com.galvono.jm.md.modle.resp;

import com.galvono.jm.md.modle.ExChangeCouponBean;

import common.support.model.BaseResponse;

public class ExChangeCouponResp extends BaseResponse {
    public ExChangeCouponBean data;
}
