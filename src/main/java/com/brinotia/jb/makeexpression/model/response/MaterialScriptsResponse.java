/*
 * Server response whose data object wraps a plain list of script strings.
 */
package com.brinotia.jb.makeexpression.model.response;

import common.support.model.BaseResponse;

import java.util.List;

public class MaterialScriptsResponse extends BaseResponse {
    public MaterialScriptsBean data;

    public class MaterialScriptsBean {
        public List<String> list;
    }
}
