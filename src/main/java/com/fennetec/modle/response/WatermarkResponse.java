package com.fennetec.modle.response;

import common.support.model.BaseResponse;

/**
 * 我当前选中的水印。
 */
public class WatermarkResponse extends BaseResponse {
    private WatermarkData data;

    public WatermarkData getData() {
        return data;
    }
}
