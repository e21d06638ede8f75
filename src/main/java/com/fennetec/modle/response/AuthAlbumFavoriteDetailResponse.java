package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 收藏专辑的一页表情；hasCps 时标题取 ipName，否则取 albumName。
 */
public class AuthAlbumFavoriteDetailResponse extends BaseResponse {

    public Data data;

    public class Data {
        public List<EmotionBean> images;
        public Author author;
        public boolean hasCps;
        public String ipName;
        public String albumName;
    }

    public class Author {
        public long authorId;
        public String name;
        public String avatar;
    }
}
