/*
 * Server response whose data is an UploadH5Response carrying the integer upload id.
 */
package com.brinotia.jb.makeexpression.model.bean;

import com.brinotia.jb.makeexpression.model.response.UploadH5Response;

import common.support.model.BaseResponse;

public class UploadResponse extends BaseResponse {
    public UploadH5Response data;
}
