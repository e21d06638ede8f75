package com.fennetec.modle.response;

import com.fennetec.modle.bean.TopicDetailBean;

import common.support.model.BaseResponse;

/**
 * 一个话题的详情。
 */
public class TopicDetailResponse extends BaseResponse {
    public TopicDetailBean data;
}
