/*
 * Response envelope whose data holds the product list read by CpsPresenter.loadCpsList.
 */
package com.qualavel.cps.bean.resp;

import com.qualavel.cps.bean.CpsBean;

import common.support.model.BaseResponse;

public class CpsResponse extends BaseResponse {
    public CpsBean data;
}
