/*
 * Holds one page of AlbumBean entries with total, page number, page size and colorState under
 * data. The nested Album class lists album fields such as id, cover URL, type, name, attribute,
 * module and original width and height.
 */
package com.fennetec.modle.response;

import com.fennetec.modle.bean.AlbumBean;

import common.support.model.BaseResponse;

import java.util.List;

public class UnionEmotionResponse extends BaseResponse {

    public UnionEmotion data;

    public class UnionEmotion {

        public int total;
        public int pageNum;
        public int pageSize;
        public int colorState;
        public List<AlbumBean> albumList;
    }

    public class Album {
        public int id;

        public String coverUrl;
        public int type;
        public String name;

        public int attribute;

        public int originalWidth;
        public int originalHeight;

        public int module;
    }
}
