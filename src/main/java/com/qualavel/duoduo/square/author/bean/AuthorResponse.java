/*
 * Wraps an AuthorBean in the data field of a BaseResponse.
 */
package com.qualavel.duoduo.square.author.bean;

import common.support.model.BaseResponse;

public class AuthorResponse extends BaseResponse {
    public AuthorBean data;
}
