/*
 * Response wrapper whose data holds a single integer bagId.
 */
package com.account.modle;

import common.support.model.BaseResponse;

public class CreateBagResponse extends BaseResponse {

    public CreateBagBean data;

    /**
     * Inner (non-static) class, so each instance belongs to an enclosing response object.
     */
    public class CreateBagBean {
        public int bagId;
    }
}
