/*
 * Lists albums, each pairing a CreateUserAlbumBean description with its EmotionBean images;
 * UserAlbumListResponse carries it as data.
 */
package com.account.usercenter.bean;

import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

public class UserAlbumListBean {

    public List<AlbumList> albumList;

    public static class AlbumList {
        public CreateUserAlbumBean albumInfo;
        public List<EmotionBean> imageList;
    }
}
