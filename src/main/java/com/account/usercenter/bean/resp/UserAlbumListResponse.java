/*
 * Response whose data field holds albums paired with their images.
 */
package com.account.usercenter.bean.resp;

import com.account.usercenter.bean.UserAlbumListBean;

import common.support.model.BaseResponse;

public class UserAlbumListResponse extends BaseResponse {

    public UserAlbumListBean data;
}
