/*
 * Holds one selectable album item that Android can pass between components as a Parcel. Static
 * helpers turn lists of MediaBean or EmotionBean into AlbumBean lists and back again. Each helper
 * builds and returns a new ArrayList, which is empty when the input is null or empty. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.brinotia.jb.makeexpression.upload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class AlbumBean implements Parcelable {

    public String id;
    public long localId;
    public String url;
    /**
     * Selection flag; every conversion helper below starts it at false.
     */
    public boolean isChecked;
    /**
     * No conversion helper fills this, so it keeps a value only when it is set directly or carried
     * through a Parcel.
     */
    public double aspectRatio;
    public int width;
    public int height;

    public AlbumBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: id, localId, url, isChecked as
     * one byte, width, height, aspectRatio. If the two orders differ, the values end up in the
     * wrong fields.
     */
    protected AlbumBean(Parcel in) {
        id = in.readString();
        localId = in.readLong();
        url = in.readString();
        isChecked = in.readByte() != 0;
        this.width = in.readInt();
        this.height = in.readInt();
        this.aspectRatio = in.readDouble();
    }

    /**
     * The order of these writes is the Parcel layout that the Parcel constructor reads back, so a
     * new field must be added in the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(localId);
        dest.writeString(url);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeDouble(this.aspectRatio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };

    /**
     * Null entries are skipped. The numeric id becomes a string (id 42 gives "42"), while localId
     * and aspectRatio keep their defaults.
     */
    public static ArrayList<AlbumBean> getAlbumBeansByMediaBean(List<MediaBean> mediaBeanList) {
        ArrayList<AlbumBean> albumBeans = new ArrayList<>();
        if (null != mediaBeanList && mediaBeanList.size() > 0) {
            for (MediaBean bean : mediaBeanList) {
                if (null != bean) {
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.id = bean.id + "";
                    albumBean.url = bean.path;
                    albumBean.isChecked = false;
                    albumBean.width = bean.width;
                    albumBean.height = bean.height;
                    albumBeans.add(albumBean);
                }
            }
        }
        return albumBeans;
    }

    /**
     * Reverses getAlbumBeansByMediaBean by reading id back with Long.parseLong, so each id must be
     * a decimal long, or parseLong throws NumberFormatException. For example, "42" gives 42L.
     */
    public static ArrayList<MediaBean> getEmotionsByMediaBean(List<AlbumBean> albumBeanList) {
        ArrayList<MediaBean> mediaBeans = new ArrayList<>();
        if (null != albumBeanList && albumBeanList.size() > 0) {
            for (AlbumBean bean : albumBeanList) {
                MediaBean mediaBean = new MediaBean();
                mediaBean.id = Long.parseLong(bean.id);
                mediaBean.path = bean.url;
                mediaBean.width = bean.width;
                mediaBean.height = bean.height;
                mediaBeans.add(mediaBean);
            }
        }
        return mediaBeans;
    }

    //EmotionBean -> AlbumBean
    public static ArrayList<AlbumBean> getAlbumBeansEmotionBean(List<EmotionBean> mediaBeanList) {
        // The EmotionBean's localFileId is copied into id as is. Width and height stay 0 because
        // they are not copied from the EmotionBean.
        ArrayList<AlbumBean> albumBeans = new ArrayList<>();
        if (null != mediaBeanList && mediaBeanList.size() > 0) {
            for (EmotionBean bean : mediaBeanList) {
                AlbumBean albumBean = new AlbumBean();
                albumBean.id = bean.localFileId;
                albumBean.localId = bean.localId;
                albumBean.url = bean.getUrl();
                albumBean.isChecked = false;
                albumBeans.add(albumBean);
            }
        }
        return albumBeans;
    }

    //AlbumBean -> EmotionBean
    public static ArrayList<EmotionBean> getEmotions(List<AlbumBean> albumBeans) {
        // Copies only id, localId and url into each new EmotionBean. Width, height and isChecked
        // are not carried over.
        ArrayList<EmotionBean> emotionBeans = new ArrayList<>();
        if (null != albumBeans && albumBeans.size() > 0) {
            for (AlbumBean bean : albumBeans) {
                EmotionBean emotionBean = new EmotionBean();
                emotionBean.localFileId = bean.id;
                emotionBean.localId = bean.localId;
                emotionBean.setUrl(bean.url);
                emotionBeans.add(emotionBean);
            }
        }
        return emotionBeans;
    }



}
