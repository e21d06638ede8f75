/*
 * Response whose data field carries the full user profile as a UserInfoBean.
 */
package com.account.usercenter.bean.resp;

import com.account.usercenter.bean.UserInfoBean;

import common.support.model.BaseResponse;

public class UserInfoResponse extends BaseResponse {

    public UserInfoBean data;
}
