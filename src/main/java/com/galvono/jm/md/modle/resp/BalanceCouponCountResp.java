/*
 * Response wrapper whose data holds the bean balance and the coupon count.
 */
package com.galvono.jm.md.modle.resp;

import com.galvono.jm.md.modle.BalanceCouponCountBean;

import common.support.model.BaseResponse;

public class BalanceCouponCountResp extends BaseResponse {
    public BalanceCouponCountBean data;
}
