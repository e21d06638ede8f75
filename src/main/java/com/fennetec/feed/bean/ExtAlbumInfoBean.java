/*
 * Holds the comment preview attached to an album feed item and sends it through an Android Parcel
 * so it can travel inside SearchFeedBean. The Parcel constructor reads the five fields in exactly
 * the order writeToParcel writes them, and the boolean is carried as a single byte of 1 or 0.
 */
package com.fennetec.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtAlbumInfoBean implements Parcelable {

    /**
     * The read order must match writeToParcel field for field, so a new field has to be added at
     * the same position in both. When reading the flag, any nonzero byte gives true.
     */
    protected ExtAlbumInfoBean(Parcel in) {
        commentContent = in.readString();
        commentId = in.readInt();
        commentUserNickname = in.readString();
        isGodFlag = in.readByte() != 0;
        commentCount = in.readInt();
    }

    public static final Creator<ExtAlbumInfoBean> CREATOR = new Creator<ExtAlbumInfoBean>() {
        @Override
        public ExtAlbumInfoBean createFromParcel(Parcel in) {
            return new ExtAlbumInfoBean(in);
        }

        @Override
        public ExtAlbumInfoBean[] newArray(int size) {
            return new ExtAlbumInfoBean[size];
        }
    };

    public String commentContent;
    public int commentId;
    public String commentUserNickname;
    public boolean isGodFlag;
    public int commentCount;// 评论个数

    public ExtAlbumInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentContent);
        dest.writeInt(commentId);
        dest.writeString(commentUserNickname);
        dest.writeByte((byte) (isGodFlag ? 1 : 0));
        dest.writeInt(commentCount);
    }
}
