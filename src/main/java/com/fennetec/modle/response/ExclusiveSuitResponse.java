/*
 * Response that extends BaseResponse, with a data field holding the list of exclusive skins.
 */
package com.fennetec.modle.response;

import com.fennetec.modle.bean.ExclusiveSuit;

import common.support.model.BaseResponse;

import java.util.List;

public class ExclusiveSuitResponse extends BaseResponse {

    public class Data {
        public List<ExclusiveSuit> list;
    }

    public Data data;
}
