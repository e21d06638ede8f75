package com.qualavel.client.ui.bean;

import common.support.model.BaseResponse;

/**
 * 爱豆行程提示接口的返回。
 */
public class SchedulePromptResponse extends BaseResponse {
    public SchedulePromptBean data;
}
