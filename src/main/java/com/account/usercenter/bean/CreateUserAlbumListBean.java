/*
 * Holds the list of CreateUserAlbumBean albums that CreateUserAlbumListResp carries as data.
 */
package com.account.usercenter.bean;

import com.fennetec.modle.bean.CreateUserAlbumBean;

import java.util.List;

public class CreateUserAlbumListBean {

    public List<CreateUserAlbumBean> albumList;
}
