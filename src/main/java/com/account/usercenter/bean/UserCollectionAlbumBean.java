/*
 * Names an album of EmotionBean items by its id and name; equality, hashing and the text form all
 * use only those two fields.
 */
package com.account.usercenter.bean;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;
import java.util.Objects;

public class UserCollectionAlbumBean {

    public int albumId;
    public String albumName;
    public List<EmotionBean> dataList;

    @Override
    public String toString() {
        return "UserCollectionAlbumBean{" +
                "albumId=" + albumId +
                ", albumName='" + albumName + '\'' +
                '}';
    }

    /**
     * dataList is ignored, so two albums with the same id and name compare equal even when their
     * items differ; the getClass check makes any subclass unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserCollectionAlbumBean that = (UserCollectionAlbumBean) o;
        return albumId == that.albumId &&
                Objects.equals(albumName, that.albumName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(albumId, albumName);
    }
}
