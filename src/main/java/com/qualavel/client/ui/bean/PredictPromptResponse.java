package com.qualavel.client.ui.bean;

import common.support.model.BaseResponse;

/**
 * 输入联想提示接口的返回。
 */
public class PredictPromptResponse extends BaseResponse {
    public PredictPromptBean data;
}
