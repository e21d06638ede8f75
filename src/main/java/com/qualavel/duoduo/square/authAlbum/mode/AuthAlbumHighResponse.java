/*
 * Response wrapper whose data carries a list of AuthAlbumHighBean authors and a page URL string.
 */
package com.qualavel.duoduo.square.authAlbum.mode;

import common.support.model.BaseResponse;

import java.util.List;

public class AuthAlbumHighResponse extends BaseResponse {

    public AuthAlbumHighData data;

    public class AuthAlbumHighData {
        //列表
        public List<AuthAlbumHighBean> authors;
        //跳转链接
        public String pageUrl;
    }
}
