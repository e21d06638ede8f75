/*
 * Response wrapper whose data field is a flat list of custom skin entries.
 */
package com.brinotia.jp.expression_skin.modle;

import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;

import java.util.List;

public class MoreSkinListResponse extends BaseResponse {

    public List<CusSkinModule> data;
}
