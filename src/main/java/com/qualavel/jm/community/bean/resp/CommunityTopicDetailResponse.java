/*
 * Response envelope carrying the details of a single topic.
 */
package com.qualavel.jm.community.bean.resp;

import com.qualavel.jm.community.bean.CommunityTopicBean;

import common.support.model.BaseResponse;

public class CommunityTopicDetailResponse extends BaseResponse {

    public CommunityTopicBean data;
}
