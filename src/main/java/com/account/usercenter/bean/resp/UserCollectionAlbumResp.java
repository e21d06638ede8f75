/*
 * Wraps a list of collection albums in data; unlike the sibling responses, it does not extend
 * BaseResponse.
 */
package com.account.usercenter.bean.resp;

import com.account.usercenter.bean.UserCollectionAlbumBean;

import java.util.List;

public class UserCollectionAlbumResp {

    public UserCollectionAlbumData data;

    public class UserCollectionAlbumData{
        public List<UserCollectionAlbumBean> dataList;
    }

}
