/*
 * Pairs a user album's settings with the EmotionBean images in that album.
 */
package com.fennetec.modle.bean;

import java.util.List;

public class CreateUserAlbumInfoBean {

    public CreateUserAlbumBean albumInfo;

    public List<EmotionBean> imageList;
}
