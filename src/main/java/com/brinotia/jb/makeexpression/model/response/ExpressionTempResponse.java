/*
 * Server response whose data object wraps an array of upload ids.
 */
package com.brinotia.jb.makeexpression.model.response;

import common.support.model.BaseResponse;

public class ExpressionTempResponse extends BaseResponse {
    public Items data;

    public class Items {
        public long[] uploadIds;
    }
}
