package com.fennetec.modle.response;

import com.fennetec.modle.bean.CreateUserAlbumInfoBean;

import common.support.model.BaseResponse;

/**
 * 用户自建专辑的信息。
 */
public class CreateUserAlbumInfoResponse extends BaseResponse {
    public CreateUserAlbumInfoBean data;
}
