package com.fennetec.modle.response;

import com.fennetec.modle.bean.AuthAlbumFavoriteBean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 我收藏的作者专辑。
 */
public class AuthAlbumFavoriteResponse extends BaseResponse {

    public AuthAlbumFavoriteData data;

    public class AuthAlbumFavoriteData {
        public List<AuthAlbumFavoriteBean> albumList;
    }
}
