/*
 * Response wrapper whose data field carries the hot IP payload.
 */
package com.qualavel.client.pinyin.search.category.bean;

import common.support.model.BaseResponse;

public class HotIpResponse extends BaseResponse {
    public HotIpBean data;
}
