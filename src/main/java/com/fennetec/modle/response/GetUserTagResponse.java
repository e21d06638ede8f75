package com.fennetec.modle.response;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 我的模板文案。
 */
public class GetUserTagResponse extends BaseResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
