/*
 * Response envelope carrying one subject bubble's id and name.
 */
package com.qualavel.jm.community.bean.resp;

import com.qualavel.jm.community.bean.SubjectBubbleBean;

import common.support.model.BaseResponse;

public class SubjectBubbleResp extends BaseResponse {

  public SubjectBubbleBean data;
}
