/*
 * Response wrapper whose data field holds the list of custom animation effects.
 */
package com.brinotia.jp.expression_skin.modle;

import common.support.model.BaseResponse;

import java.util.List;

public class CusAnimEffectResp extends BaseResponse {

    public List<CusAnimEffectBean> data;
}
