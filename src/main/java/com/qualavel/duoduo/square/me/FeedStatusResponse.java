/*
 * Response wrapper whose data field is a single integer value.
 */
package com.qualavel.duoduo.square.me;

import common.support.model.BaseResponse;

public class FeedStatusResponse extends BaseResponse {
    public int data;
}
