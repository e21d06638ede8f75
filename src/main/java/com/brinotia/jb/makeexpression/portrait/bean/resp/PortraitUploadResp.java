/*
 * Wraps a server response whose data holds one upload result.
 */
package com.brinotia.jb.makeexpression.portrait.bean.resp;

import com.brinotia.jb.makeexpression.portrait.bean.PortraitUploadBean;

import common.support.model.BaseResponse;

public class PortraitUploadResp extends BaseResponse {
    public PortraitUploadBean data;
}
