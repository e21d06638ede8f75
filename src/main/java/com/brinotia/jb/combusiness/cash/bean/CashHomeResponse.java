/*
 * Response wrapper carrying one CashHomeBean in its data field.
 */
package com.brinotia.jb.combusiness.cash.bean;

import common.support.model.BaseResponse;

/**
 * description：提现首页信息
 */
public class CashHomeResponse extends BaseResponse {
    public CashHomeBean data;

}
