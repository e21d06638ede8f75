/*
 * Response envelope whose data field carries the template tag list.
 */
package com.qualavel.jm.community.bean.resp;

import com.qualavel.jm.community.bean.ChooseTemplateBean;

import common.support.model.BaseResponse;

public class ChooseTemplateResp extends BaseResponse {

    public ChooseTemplateBean data;
}
