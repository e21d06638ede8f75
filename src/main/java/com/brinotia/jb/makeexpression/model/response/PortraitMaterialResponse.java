/*
 * Server response whose data is one page of portrait materials with totals.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.PortraitMaterialBean;

import common.support.model.BaseResponse;

public class PortraitMaterialResponse extends BaseResponse {
    public PortraitMaterialBean data;
}
