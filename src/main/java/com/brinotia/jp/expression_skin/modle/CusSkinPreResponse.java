/*
 * Response wrapper whose data field is a list of CusSkinPreModule preview entries.
 */
package com.brinotia.jp.expression_skin.modle;

import common.support.model.BaseResponse;

import java.util.List;

public class CusSkinPreResponse extends BaseResponse {

    public List<CusSkinPreModule> data;
}
