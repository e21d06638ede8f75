/*
 * Response envelope whose nested Data holds the list of replies belonging to a comment.
 */
package com.qualavel.jm.community.bean.resp;

import com.qualavel.jm.community.bean.CommunityCommentBean;

import common.support.model.BaseResponse;

import java.util.List;

public class CommunityCommentResp extends BaseResponse {

    public Data data;

    public class Data {
        public List<CommunityCommentBean> replyList;
    }
}
