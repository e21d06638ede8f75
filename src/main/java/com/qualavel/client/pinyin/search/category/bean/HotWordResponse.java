/*
 * Response wrapper whose data field holds the list of hot words.
 */
package com.qualavel.client.pinyin.search.category.bean;

import common.support.model.BaseResponse;

import java.util.List;

public class HotWordResponse extends BaseResponse {
    public List<HotWordBean> data;
}
