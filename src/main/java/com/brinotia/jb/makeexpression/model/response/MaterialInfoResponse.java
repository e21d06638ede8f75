/*
 * Server response whose data holds one material's id, image URL, name and material URL.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.MaterialInfoBean;

import common.support.model.BaseResponse;

public class MaterialInfoResponse extends BaseResponse {
    public MaterialInfoBean data;
}
