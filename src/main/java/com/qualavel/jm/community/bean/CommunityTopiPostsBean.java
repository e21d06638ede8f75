/*
 * Data holder for one post that can be passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order and
 * with the same types. Adding or reordering a field on one side without the other shifts every
 * later read. Boolean accessors turn the integer flags into yes/no answers. Some require exactly
 * 1, while others accept any positive value.
 */
package com.qualavel.jm.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennetec.modle.bean.EmotionBean;

public class CommunityTopiPostsBean implements Parcelable {

    public int id;
    public String publishTime;
    public int isLike;
    public int isTipOff;
    public int isTop;
    public int likes;
    public String userAvatar;
    public int userId;
    public String userName;
    public int recommend;
    public EmotionBean image;
    public int comments;
    public int downloads;
    public int favors;
    public int shares;
    public int isDownloaded;
    public int isShared;
    public int bindAdv;// 动态是否绑定广告图集

    protected CommunityTopiPostsBean(Parcel in) {
        id = in.readInt();
        publishTime = in.readString();
        isLike = in.readInt();
        isTipOff = in.readInt();
        isTop = in.readInt();
        likes = in.readInt();
        userAvatar = in.readString();
        userId = in.readInt();
        userName = in.readString();
        recommend = in.readInt();
        // Reads the nested image with EmotionBean's class loader so its CREATOR can be found; a
        // null written by writeToParcel comes back as null.
        image = in.readParcelable(EmotionBean.class.getClassLoader());
        comments = in.readInt();
        downloads = in.readInt();
        favors = in.readInt();
        shares = in.readInt();
        isDownloaded = in.readInt();
        isShared = in.readInt();
        bindAdv = in.readInt();
    }

    /**
     * The framework uses this to rebuild single instances and arrays from a Parcel, as the
     * Parcelable contract requires.
     */
    public static final Creator<CommunityTopiPostsBean> CREATOR = new Creator<CommunityTopiPostsBean>() {
        @Override
        public CommunityTopiPostsBean createFromParcel(Parcel in) {
            return new CommunityTopiPostsBean(in);
        }

        @Override
        public CommunityTopiPostsBean[] newArray(int size) {
            return new CommunityTopiPostsBean[size];
        }
    };

    public boolean isLike() {
        // Only exactly 1 means liked; 2 is false here, whereas isDownloaded below would treat 2 as
        // true.
        return isLike == 1;
    }

    /**
     * A post is favored through its image; a post without one is not.
     */
    public boolean isFavored() {
        // The favored state comes from the image's own flag, so a null image means not favored.
        return image != null && image.isFavor();
    }

    public boolean isTipsOff() {
        return isTipOff == 1;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public boolean isRecommend() {
        return recommend == 1;
    }

    public boolean isDownloaded() {
        // Any positive value counts, e.g. 3 gives true, while 0 or -1 gives false.
        return isDownloaded > 0;
    }

    public boolean isShared() {
        return isShared > 0;
    }

    public boolean hasAdv() {
        return bindAdv > 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(publishTime);
        dest.writeInt(isLike);
        dest.writeInt(isTipOff);
        dest.writeInt(isTop);
        dest.writeInt(likes);
        dest.writeString(userAvatar);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeInt(recommend);
        // Must keep the same position as the readParcelable call in the constructor, between
        // recommend and comments.
        dest.writeParcelable(image, flags);
        dest.writeInt(comments);
        dest.writeInt(downloads);
        dest.writeInt(favors);
        dest.writeInt(shares);
        dest.writeInt(isDownloaded);
        dest.writeInt(isShared);
        dest.writeInt(bindAdv);
    }
}
