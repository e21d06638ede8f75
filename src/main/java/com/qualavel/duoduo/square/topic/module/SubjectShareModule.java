/*
 * Carries a topic's share data between Android components as a Parcelable: id, name, cover
 * addresses, description, share address and code, the chosen emotions and where the share started.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, and
 * CREATOR builds instances through that constructor. Adding or reordering a field therefore means
 * changing both methods in step. The nested Emotion lets a plain name and address travel as the
 * EmotionBean that the lists hold.
 */
package com.qualavel.duoduo.square.topic.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennetec.modle.bean.EmotionBean;

import java.util.ArrayList;
import java.util.List;

public class SubjectShareModule implements Parcelable {

    public long id ;

    public String name ;

    public String url ; // 封面图
    public String coverUrl ; // 通用封面图
    public String des ;

    public String shareUrl ; // 分享地址 分享时拼接用户码使用
    public String shareCode ; // 分享码

    /**
     * Both lists start empty rather than null, because the Parcel constructor fills them in place
     * with readList.
     */
    public List<EmotionBean> emotions = new ArrayList<>(); // 选中的表情,保存的是顺序

    public List<EmotionBean> selectEmotions = new ArrayList<>(); // 所有选中的表情

    /**
     * Holds SHARE_FROM_TOPIC_SELECT (1) or SHARE_FROM_TOPIC_MENU (2), and stays 0 until something
     * sets it.
     */
    public int shareFrom ; // 分享来源 1 -- 话题选择; 2 -- 话题菜单

    public static final int SHARE_FROM_TOPIC_SELECT = 1 ;
    public static final int SHARE_FROM_TOPIC_MENU = 2 ;

    public SubjectShareModule () {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SubjectShareModule(Parcel in) {
        id = in.readLong();
        name = in.readString();
        url = in.readString();
        coverUrl = in.readString();
        des = in.readString();
        shareUrl = in.readString();
        shareCode = in.readString();
        // readList appends into the lists already created by the field initialisers, in the same
        // order that writeToParcel wrote them.
        in.readList(emotions, EmotionBean.class.getClassLoader());
        in.readList(selectEmotions, EmotionBean.class.getClassLoader());
        shareFrom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(coverUrl);
        dest.writeString(des);
        dest.writeString(shareUrl);
        dest.writeString(shareCode);
        dest.writeList(emotions);
        dest.writeList(selectEmotions);
        dest.writeInt(shareFrom);
    }

    public static final Creator<SubjectShareModule> CREATOR = new Creator<SubjectShareModule>() {
        @Override
        public SubjectShareModule createFromParcel(Parcel in) {
            return new SubjectShareModule(in);
        }

        @Override
        public SubjectShareModule[] newArray(int size) {
            return new SubjectShareModule[size];
        }
    };

    /**
     * One image of the share card, by its tag and address; it is carried (and parcelled) as the
     * EmotionBean that the card reads.
     */
    public static class Emotion extends EmotionBean {
        public String name ;
        public String url ;

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Copies name and url into the inherited fields just before super.writeToParcel runs,
            // so the parent's own fields carry these values into the parcel.
            templateTag = name;
            setUrl(url);
            super.writeToParcel(dest, flags);
        }
    }

}
