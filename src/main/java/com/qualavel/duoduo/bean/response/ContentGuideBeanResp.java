/*
 * Extends BaseResponse with a typed data field holding a ContentGuideBean.
 */
package com.qualavel.duoduo.bean.response;

import com.qualavel.duoduo.bean.ContentGuideBean;

import common.support.model.BaseResponse;

public class ContentGuideBeanResp extends BaseResponse{
    public ContentGuideBean data;
}
