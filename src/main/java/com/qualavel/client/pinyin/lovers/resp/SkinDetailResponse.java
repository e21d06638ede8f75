/*
 * Response wrapper whose data field holds a single skin module.
 */
package com.qualavel.client.pinyin.lovers.resp;

import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;

public class SkinDetailResponse extends BaseResponse {

    public CusSkinModule data;

}
