package com.brinotia.jb.combusiness.cash.bean;

import common.support.model.BaseResponse;

/**
 * 支付宝授权参数：data 为交给 PayTask.payV2 的授权串
 */
public class AliResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
