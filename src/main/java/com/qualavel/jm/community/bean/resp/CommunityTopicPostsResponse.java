/*
 * Response envelope whose nested Data holds a list of posts belonging to a topic.
 */
package com.qualavel.jm.community.bean.resp;

import com.qualavel.jm.community.bean.CommunityTopiPostsBean;

import common.support.model.BaseResponse;

import java.util.List;

public class CommunityTopicPostsResponse extends BaseResponse {

    public Data data;

    public class Data {
        public List<CommunityTopiPostsBean> list;
    }
}
