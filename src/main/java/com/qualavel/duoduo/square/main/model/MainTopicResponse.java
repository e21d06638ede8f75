/*
 * Topic response: a BaseResponse carrying a MainTopicData payload in data.
 */
package com.qualavel.duoduo.square.main.model;

import common.support.model.BaseResponse;

public class MainTopicResponse extends BaseResponse {
    public MainTopicData data;
}
