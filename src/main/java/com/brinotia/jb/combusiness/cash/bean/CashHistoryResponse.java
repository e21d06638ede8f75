/*
 * Response wrapper whose data field nests the CashHistory list inside the inner Data class.
 */
package com.brinotia.jb.combusiness.cash.bean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * description：提现历史列表
 */
public class CashHistoryResponse extends BaseResponse {


    public Data data;

    public class Data{
        public List<CashHistory> list;//提现历史列表
    }
}
