package com.fennetec.modle.response;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 全站最热门的自定义文案。
 */
public class BuzzWordResponse extends BaseResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
