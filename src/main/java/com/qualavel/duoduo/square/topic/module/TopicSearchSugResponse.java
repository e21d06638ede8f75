/*
 * Response body of topic search suggestions; its nested holder is a separate type from
 * TopicSearchDefaultResponse's, despite sharing its name.
 */
package com.qualavel.duoduo.square.topic.module;

import common.support.model.BaseResponse;

import java.util.List;

public class TopicSearchSugResponse extends BaseResponse {


    public TopicSearchDefaultBean data ;

    public class TopicSearchDefaultBean {
        public List<String> suggestions ;
    }
}
