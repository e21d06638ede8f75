/*
 * Response wrapper whose data carries one page of AlbumCommunityTipsBean notices; the tips
 * presenter checks data for null before reading its list.
 */
package com.qualavel.duoduo.square.authAlbum.mode;

import common.support.model.BaseResponse;

import java.util.List;

public class AlbumCommunityTipsResp extends BaseResponse {

    public Data data;


    public class Data {
        public List<AlbumCommunityTipsBean> list;
    }
}
