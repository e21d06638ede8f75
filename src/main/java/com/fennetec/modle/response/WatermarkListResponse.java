package com.fennetec.modle.response;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 一页水印。
 */
public class WatermarkListResponse extends BaseResponse {
    private List<WatermarkData> data;

    public List<WatermarkData> getData() {
        return data;
    }
}
