/*
 * Response whose data field carries the author vote list.
 */
package com.account.usercenter.bean.resp;

import com.account.usercenter.bean.AuthorListBean;

import common.support.model.BaseResponse;

public class AuthorListResp extends BaseResponse {
    public AuthorListBean data;
}
