/*
 * Response envelope carrying the result of sending a comment.
 */
package com.qualavel.jm.community.bean.resp;

import com.qualavel.jm.community.bean.SendCommentBean;

import common.support.model.BaseResponse;

public class SendCommentResp extends BaseResponse {

    public SendCommentBean data;
}
