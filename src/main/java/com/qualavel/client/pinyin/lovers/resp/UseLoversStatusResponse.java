/*
 * Response wrapper whose data field holds string bind status, bind code and share text.
 */
package com.qualavel.client.pinyin.lovers.resp;

import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;

import common.support.model.BaseResponse;

public class UseLoversStatusResponse extends BaseResponse {

    public UseLoversStatusBean data;
}
