/*
 * Response wrapper whose data field carries the punchline payload.
 */
package com.qualavel.client.pinyin.search.category.bean;

import common.support.model.BaseResponse;

public class PunchlineResponse extends BaseResponse {
    public PunchlineBean data;
}
