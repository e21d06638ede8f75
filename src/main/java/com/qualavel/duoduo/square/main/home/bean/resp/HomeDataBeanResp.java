/*
 * Response envelope whose data field carries the home page module list.
 */
package com.qualavel.duoduo.square.main.home.bean.resp;

import com.qualavel.duoduo.square.main.home.bean.HomeDataBean;

import common.support.model.BaseResponse;

public class HomeDataBeanResp extends BaseResponse {
    public HomeDataBean data;
}
