package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

/**
 * 单张表情的详情。
 */
public class EmotionInfoResponse extends BaseResponse {
    private EmotionBean data;

    public EmotionBean getData() {
        return data;
    }
}
