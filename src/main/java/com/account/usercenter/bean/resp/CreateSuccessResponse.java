/*
 * Response whose data is a single integer rather than an object.
 */
package com.account.usercenter.bean.resp;

import common.support.model.BaseResponse;

public class CreateSuccessResponse extends BaseResponse {

    public int data;
}
