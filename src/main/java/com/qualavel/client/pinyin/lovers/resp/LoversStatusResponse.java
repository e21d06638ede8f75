/*
 * Response wrapper whose data field holds the lovers binding status bean.
 */
package com.qualavel.client.pinyin.lovers.resp;

import com.qualavel.client.pinyin.lovers.resp.bean.LoversStatusBean;

import common.support.model.BaseResponse;

public class LoversStatusResponse extends BaseResponse {
    public LoversStatusBean data;
}
