/*
 * BaseResponse whose data payload is a single plain string.
 */
package com.qualavel.client.pinyin.search.result.bean.resp;

import common.support.model.BaseResponse;

public class SearchGuideResponse extends BaseResponse {
    public String data;
}
