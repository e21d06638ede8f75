/*
 * A response model that adds an int array payload, data, to BaseResponse.
 */
package com.brinotia.jb.makeexpression.model.response;

import common.support.model.BaseResponse;

public class ExpressionNormalResponse extends BaseResponse {
    public int[] data;
}
