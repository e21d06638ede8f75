/*
 * Response wrapper whose data field holds the bean for an accepted lovers skin.
 */
package com.qualavel.client.pinyin.lovers.resp;

import com.qualavel.client.pinyin.lovers.resp.bean.AcceptLoversSkinBean;

import common.support.model.BaseResponse;

public class AcceptLoversSkinResponse extends BaseResponse {

    public AcceptLoversSkinBean data;

}
