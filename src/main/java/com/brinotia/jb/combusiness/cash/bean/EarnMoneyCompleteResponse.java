/*
 * Response wrapper carrying one EarnMoneyComplete in its data field.
 */
package com.brinotia.jb.combusiness.cash.bean;

import common.support.model.BaseResponse;

/**
 * description：赚钱完成上报
 */
public class EarnMoneyCompleteResponse extends BaseResponse {
    public EarnMoneyComplete data;
}
