/*
 * Response wrapper whose data field carries the hot search payload.
 */
package com.qualavel.client.pinyin.search.category.bean;

import common.support.model.BaseResponse;

public class HotSearchResponse extends BaseResponse {
    public HotSearchBean data;
}
