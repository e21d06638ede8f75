/*
 * Response envelope whose data field carries a single noticeboard entry.
 */
package com.qualavel.duoduo.square.main.home.bean.resp;

import com.qualavel.duoduo.square.main.home.bean.NoticeboardBean;

import common.support.model.BaseResponse;

public class NoticeboardResp extends BaseResponse {
    public NoticeboardBean data;
}
