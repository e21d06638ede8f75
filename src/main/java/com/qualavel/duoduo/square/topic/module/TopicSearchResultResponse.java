/*
 * Response body for a topic search, holding the matched topics and a separate list of recommended
 * topics.
 */
package com.qualavel.duoduo.square.topic.module;

import com.fennetec.modle.bean.TopicBean;

import common.support.model.BaseResponse;

import java.util.List;

public class TopicSearchResultResponse extends BaseResponse {

    public TopicSearchResultBean data ;

    public class TopicSearchResultBean {
        public List<TopicBean> recommendTopics ;
        public List<TopicBean> topics ;
    }

}
