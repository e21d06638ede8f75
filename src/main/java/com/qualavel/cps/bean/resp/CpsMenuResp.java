/*
 * Response envelope whose data wraps the list of menu entries. CpsPresenter checks data for null
 * before it reads list.
 */
package com.qualavel.cps.bean.resp;

import com.qualavel.cps.bean.CpsMenuBean;

import common.support.model.BaseResponse;

import java.util.List;

public class CpsMenuResp extends BaseResponse {
    public CpsMenuListBean data;

    public class CpsMenuListBean {
        public List<CpsMenuBean> list;
    }

}
