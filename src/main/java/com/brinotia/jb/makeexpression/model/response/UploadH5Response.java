/*
 * Response holding an integer upload id; UploadResponse nests it as its data.
 */
package com.brinotia.jb.makeexpression.model.response;

import common.support.model.BaseResponse;

public class UploadH5Response extends BaseResponse {
    public int uploadId;
}
