/*
 * Response wrapper whose data holds the comments returned for an album, one CommentBean each.
 */
package com.qualavel.duoduo.square.authAlbum.mode;

import common.support.model.BaseResponse;

import java.util.List;

public class AlbumCommentResp extends BaseResponse {

    public Data data;

    public class Data {
        public List<CommentBean> list;
    }
}
