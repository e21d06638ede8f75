package com.fennetec.modle.response;

import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.TopicDetailBean;

import common.support.model.BaseResponse;

import java.util.ArrayList;

/**
 * 作者专辑详情：专辑、作者、专辑里的表情、相关专辑和分享信息。
 */
public class AuthAlbumDetailResponse extends BaseResponse {

    public AuthAlbumDetailData data;

    public class AuthAlbumDetailData {
        public AuthAlbumBaseBean album;
        public UserInfo author;
        public ArrayList<EmotionBean> images;
        public ArrayList<AuthAlbumBaseBean> relations;
        public TopicDetailBean.ShareInfo shareInfo;
    }

    public class UserInfo {
        public long userId;
        public String name;
        public String avatar;
        public String title;
    }

    /**
     * 专辑关联的商品（CPS）。
     */
    public class Product {
        public long id;
        public String name;
        public String description;
        public String coverImgUrl;
        public String price;
        public String link;
    }
}
