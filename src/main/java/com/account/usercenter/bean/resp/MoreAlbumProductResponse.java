/*
 * Response whose data field holds the extra EmotionBean images for an album.
 */
package com.account.usercenter.bean.resp;

import com.account.usercenter.bean.MoreAlbumProductBean;

import common.support.model.BaseResponse;

public class MoreAlbumProductResponse extends BaseResponse {

    public MoreAlbumProductBean data;
}
