/*
 * Response wrapper whose data field carries one page of feedback records.
 */
package com.qualavel.duoduo.square.me;

import common.support.model.BaseResponse;

public class FeedContentResponce extends BaseResponse {
    public FeedContentData data;
}
