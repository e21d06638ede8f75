/*
 * Response envelope carrying a CommunityTemplateBean as its data.
 */
package com.qualavel.jm.community.bean.resp;

import com.qualavel.jm.community.bean.CommunityTemplateBean;

import common.support.model.BaseResponse;

public class CommunityTemplateResp extends BaseResponse {

    public CommunityTemplateBean data;
}
