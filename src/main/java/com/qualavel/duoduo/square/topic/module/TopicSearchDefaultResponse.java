/*
 * Response body carrying the default keyword for topic search in data.keyword.
 */
package com.qualavel.duoduo.square.topic.module;

import common.support.model.BaseResponse;

public class TopicSearchDefaultResponse extends BaseResponse {

    public TopicSearchDefaultBean data ;

    public class TopicSearchDefaultBean {
        public String keyword ;
    }
}
