/*
 * Response wrapper whose data field holds the lovers keyboard list bean.
 */
package com.qualavel.client.pinyin.lovers.resp;

import com.qualavel.client.pinyin.lovers.resp.bean.LoversSkinListBean;

import common.support.model.BaseResponse;

public class LoversSkinListResponse extends BaseResponse {

    public LoversSkinListBean data;
}
