package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

/**
 * 按上传 id 查到的表情信息。
 */
public class ExpressionImageInfoResponse extends BaseResponse {
    private EmotionBean data;

    public EmotionBean getData() {
        return data;
    }
}
