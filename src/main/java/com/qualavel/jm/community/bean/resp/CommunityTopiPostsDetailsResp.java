/*
 * Response envelope carrying the details of a single post.
 */
package com.qualavel.jm.community.bean.resp;

import com.qualavel.jm.community.bean.CommunityTopiPostsBean;

import common.support.model.BaseResponse;

public class CommunityTopiPostsDetailsResp extends BaseResponse {
    public CommunityTopiPostsBean data;
}
