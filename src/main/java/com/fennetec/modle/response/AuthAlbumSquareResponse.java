package com.fennetec.modle.response;

import com.fennetec.modle.bean.AuthAlbumBaseBean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 作者专辑列表：albums 为这一页，recommendAlbums 为第一页后面追加的推荐。
 */
public class AuthAlbumSquareResponse extends BaseResponse {

    public AuthAlbumData data;

    public class AuthAlbumData {
        public List<AuthAlbumBaseBean> albums;
        public List<AuthAlbumBaseBean> recommendAlbums;
    }
}
