/*
 * Response whose data field holds the list of created user albums.
 */
package com.account.usercenter.bean.resp;

import com.account.usercenter.bean.CreateUserAlbumListBean;

import common.support.model.BaseResponse;

public class CreateUserAlbumListResp extends BaseResponse {

    public CreateUserAlbumListBean data;
}
