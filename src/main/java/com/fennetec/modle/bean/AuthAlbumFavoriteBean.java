/*
 * Plain data holder for a favorited album's id, name, covers, type and rank, along with its
 * EmotionBean images.
 */
package com.fennetec.modle.bean;

import java.util.List;

/**
 * 相册对应的bean
 */
public class AuthAlbumFavoriteBean {

    public long albumId;
    public String albumName;
    public String smallCoverUrl;
    public String weakSmallCoverUrl;
    public String description;
    public int albumType;
    public int rankId;
    public List<EmotionBean>images;
}
