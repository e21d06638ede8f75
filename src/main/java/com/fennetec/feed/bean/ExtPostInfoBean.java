/*
 * Carries the counters and per-user flags of a community post feed item and sends them through a
 * Parcel as eight ints, read back in the order they are written. The only constructor takes a
 * Parcel, so CREATOR is the usual way to obtain instances.
 */
package com.fennetec.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtPostInfoBean implements Parcelable {

    public static final Creator<ExtPostInfoBean> CREATOR = new Creator<ExtPostInfoBean>() {
        @Override
        public ExtPostInfoBean createFromParcel(Parcel in) {
            return new ExtPostInfoBean(in);
        }

        @Override
        public ExtPostInfoBean[] newArray(int size) {
            return new ExtPostInfoBean[size];
        }
    };

    public int comments;
    public int downloads;
    public int favors;
    /**
     * The is* fields hold ints rather than booleans, and only isLike has a boolean accessor.
     */
    public int isDownloaded;
    public int isFavor;
    public int isLike;
    public int likes;
    public int subjectId;

    /**
     * Only the value 1 counts as liked, so 0 and any other value give false.
     */
    public boolean isLike() {
        return isLike == 1;
    }

    /**
     * Each readInt must match the writeInt at the same position in writeToParcel, because a Parcel
     * has no field names to go by.
     */
    protected ExtPostInfoBean(Parcel in) {
        comments = in.readInt();
        downloads = in.readInt();
        favors = in.readInt();
        isDownloaded = in.readInt();
        isFavor = in.readInt();
        isLike = in.readInt();
        likes = in.readInt();
        subjectId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(comments);
        dest.writeInt(downloads);
        dest.writeInt(favors);
        dest.writeInt(isDownloaded);
        dest.writeInt(isFavor);
        dest.writeInt(isLike);
        dest.writeInt(likes);
        dest.writeInt(subjectId);
    }
}
