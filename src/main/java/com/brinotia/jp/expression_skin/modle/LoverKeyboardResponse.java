/*
 * Response wrapper carrying one LoverKeyboardBean as its data.
 */
package com.brinotia.jp.expression_skin.modle;

import common.support.model.BaseResponse;

public class LoverKeyboardResponse extends BaseResponse {

    public LoverKeyboardBean data;
}
