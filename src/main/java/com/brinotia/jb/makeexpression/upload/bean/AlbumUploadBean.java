/*
 * Holds one item queued for upload, built from either a MediaBean (type 0) or an EmotionBean (type
 * 1). The type decides which fields the forward converters fill and which back-converter picks the
 * item up again. Equality uses only id, mediaId and localId, so list lookups and hash collections
 * treat two items as the same when those three match. Parcel reads and writes use one fixed field
 * order.
 */
package com.brinotia.jb.makeexpression.upload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlbumUploadBean implements Parcelable {

    public String templateUrl;
    public String expressionUrl;
    public String id;
    public long localId;
    public long mediaId;
    /**
     * The MediaBean converter sets 0 and the EmotionBean converter sets 1. The back-converters use
     * this value to filter.
     */
    public int type; //0：MediaBean 1：EmotionBean
    /**
     * This field and the ones below it are never set by the list converters. They are filled
     * elsewhere and keep their values through a Parcel.
     */
    public int emotionType;
    public int width;
    public int height;
    public String imgText;
    public long uploadId;
    public String imgId;
    public int imgType;
    public int subjectId;

    public AlbumUploadBean() {
    }

    /**
     * The fields must be read in the same order writeToParcel writes them, strings, longs and ints
     * alike.
     */
    protected AlbumUploadBean(Parcel in) {
        templateUrl = in.readString();
        expressionUrl = in.readString();
        id = in.readString();
        localId = in.readLong();
        mediaId = in.readLong();
        type = in.readInt();
        emotionType = in.readInt();
        width = in.readInt();
        height = in.readInt();
        imgText = in.readString();
        uploadId = in.readLong();
        imgId = in.readString();
        imgType = in.readInt();
        subjectId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateUrl);
        dest.writeString(expressionUrl);
        dest.writeString(id);
        dest.writeLong(localId);
        dest.writeLong(mediaId);
        dest.writeInt(type);
        dest.writeInt(emotionType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(imgText);
        dest.writeLong(uploadId);
        dest.writeString(imgId);
        dest.writeInt(imgType);
        dest.writeInt(subjectId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumUploadBean> CREATOR = new Creator<AlbumUploadBean>() {
        @Override
        public AlbumUploadBean createFromParcel(Parcel in) {
            return new AlbumUploadBean(in);
        }

        @Override
        public AlbumUploadBean[] newArray(int size) {
            return new AlbumUploadBean[size];
        }
    };

    /**
     * Only the identity fields are compared. Two MediaBean-derived items both have id null and
     * localId 0, so they are equal when their mediaId matches (for example, both 5), even if their
     * URLs differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlbumUploadBean bean = (AlbumUploadBean) o;
        return mediaId == bean.mediaId && localId == bean.localId && Objects.equals(id, bean.id);
    }

    /**
     * Hashes the same three fields that equals compares, so equal items land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, mediaId, localId);
    }

    /**
     * Marks each item type 0. id stays null and localId stays 0, so equality for these items rests
     * on mediaId.
     */
    public static List<AlbumUploadBean> getAlbumUploadListByMedia(List<MediaBean> list) {
        List<AlbumUploadBean> albumUploadList = new ArrayList<>();
        if (list == null || list.size() <= 0) return albumUploadList;
        for (MediaBean bean : list) {
            AlbumUploadBean albumUploadBean = new AlbumUploadBean();
            albumUploadBean.templateUrl = bean.path;
            albumUploadBean.mediaId = bean.id;
            albumUploadBean.type = 0;
            albumUploadBean.expressionUrl = bean.expressionUrl;
            albumUploadBean.width = bean.width;
            albumUploadBean.height = bean.height;
            albumUploadList.add(albumUploadBean);
        }
        return albumUploadList;
    }

    /**
     * Marks each item type 1. The EmotionBean's URL goes into templateUrl and its template image
     * URL into expressionUrl. mediaId, width and height stay 0.
     */
    public static List<AlbumUploadBean> getAlbumUploadListByEmotion(List<EmotionBean> list) {
        List<AlbumUploadBean> albumUploadList = new ArrayList<>();
        if (list == null || list.size() <= 0) return albumUploadList;
        for (EmotionBean bean : list) {
            AlbumUploadBean albumUploadBean = new AlbumUploadBean();
            albumUploadBean.templateUrl = bean.getUrl();
            albumUploadBean.expressionUrl = bean.getTemplateImgUrl();
            albumUploadBean.localId = bean.localId;
            albumUploadBean.id = bean.localFileId;
            albumUploadBean.type = 1;
            albumUploadList.add(albumUploadBean);
        }
        return albumUploadList;
    }

    /**
     * Keeps only type 1 items. For example, a list of types [0, 1, 1] gives two EmotionBeans.
     */
    public static List<EmotionBean> getEmotionListByAlbumUpload(List<AlbumUploadBean> list) {
        List<EmotionBean> emotionList = new ArrayList<>();
        if (list == null || list.size() <= 0) return emotionList;
        for (AlbumUploadBean bean : list) {
            if (bean.type == 1) {
                EmotionBean emotionBean = new EmotionBean();
                emotionBean.setUrl(bean.templateUrl);
                emotionBean.setTemplateImgUrl(bean.expressionUrl);
                emotionBean.localId = bean.localId;
                emotionBean.localFileId = bean.id;
                emotionList.add(emotionBean);
            }
        }
        return emotionList;
    }

    /**
     * Keeps only type 0 items, the reverse of getAlbumUploadListByMedia. Width and height are
     * copied back from the item.
     */
    public static List<MediaBean> getMediaListByAlbumUpload(List<AlbumUploadBean> list) {
        List<MediaBean> mediaList = new ArrayList<>();
        if (list == null || list.size() <= 0) return mediaList;
        for (AlbumUploadBean bean : list) {
            if (bean.type == 0) {
                MediaBean mediaBean = new MediaBean();
                mediaBean.id = bean.mediaId;
                mediaBean.path = bean.templateUrl;
                mediaBean.expressionUrl = bean.expressionUrl;
                mediaBean.width = bean.width;
                mediaBean.height = bean.height;
                mediaList.add(mediaBean);
            }
        }
        return mediaList;
    }

}
