/*
 * Response body for a topic vote, holding the up and down counts plus the voted object's id and
 * type.
 */
package com.qualavel.duoduo.square.topic.module;

import common.support.model.BaseResponse;

public class TopicPraiseResponse extends BaseResponse {

    public TopicPraise data ;

    public class TopicPraise {
        public long voteUp ;
        public long voteDown ;
        public int objId ;
        public String objTypeEnum ;
    }

}
