/*
 * Wraps the combined search result as the data payload of a BaseResponse.
 */
package com.qualavel.client.pinyin.search.result.bean.resp;

import com.qualavel.client.pinyin.search.result.bean.SearchAllBean;

import common.support.model.BaseResponse;

public class SearchAllResponse extends BaseResponse {
    public SearchAllBean data;
}
