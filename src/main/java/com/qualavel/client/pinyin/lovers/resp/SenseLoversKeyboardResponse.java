/*
 * Response wrapper whose data field carries sense status, index, percentage and share details.
 */
package com.qualavel.client.pinyin.lovers.resp;

import com.qualavel.client.pinyin.lovers.resp.bean.SenseLoversKeyboardBean;

import common.support.model.BaseResponse;

public class SenseLoversKeyboardResponse extends BaseResponse {

    public SenseLoversKeyboardBean data;
}
