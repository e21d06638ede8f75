/*
 * Response wrapper whose data holds a list of AuthAlbumBaseBean albums; nothing here guards
 * against data or albums being null.
 */
package com.qualavel.duoduo.square.authAlbum.mode;

import com.fennetec.modle.bean.AuthAlbumBaseBean;

import common.support.model.BaseResponse;

import java.util.List;

public class AuthAlbumHotResponse extends BaseResponse {
    public AuthAlbumHotData data;

    public class AuthAlbumHotData{
        public List<AuthAlbumBaseBean> albums;
    }
}
