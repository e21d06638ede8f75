/*
 * Response wrapper whose whole payload is a single boolean flag held in data.
 */
package com.account.modle;

import common.support.model.BaseResponse;

public class AccountStatusResponse extends BaseResponse {

    public boolean data;
}
