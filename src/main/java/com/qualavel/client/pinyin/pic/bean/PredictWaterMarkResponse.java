/*
 * Response model that adds a watermark data object to the fields it inherits from BaseResponse.
 */
package com.qualavel.client.pinyin.pic.bean;

import common.support.model.BaseResponse;

public class PredictWaterMarkResponse extends BaseResponse {

    public  PredictWaterMarkData  data;
}
