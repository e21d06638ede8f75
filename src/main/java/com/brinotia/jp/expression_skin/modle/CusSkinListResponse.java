/*
 * Response wrapper whose data.list holds custom skin entries.
 */
package com.brinotia.jp.expression_skin.modle;

import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;

import java.util.List;

public class CusSkinListResponse extends BaseResponse {

    public Data data;
    /**
     * Non-static inner class, so each Data instance is tied to an enclosing CusSkinListResponse.
     */
    public class Data{
        public List<CusSkinModule> list;
    }
}
