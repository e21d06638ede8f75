/*
 * Response wrapper whose data is a single custom skin entry.
 */
package com.brinotia.jp.expression_skin.modle;

import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;

public class UploadSkinResponse  extends BaseResponse {
    public CusSkinModule data;
}
