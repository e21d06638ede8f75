/*
 * Server response whose payload is a single integer in data.
 */
package com.brinotia.jb.makeexpression.model.response;

import common.support.model.BaseResponse;

public class NewUserResponse extends BaseResponse {
    public int data;
}
