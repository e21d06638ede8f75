/*
 * Carries a user album's settings and can be passed between Android components as a Parcelable.
 * Its boolean helpers test integer flags for exactly 1, so any other value, including 0 or 2,
 * reads as false. writeToParcel and the Parcel constructor must keep the same field order and
 * types, because a Parcel is read back in sequence. CREATOR is what the platform uses to rebuild
 * instances and arrays.
 */
package com.fennetec.modle.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateUserAlbumBean implements Parcelable {

    public int coverImgId;
    public String coverUrl;
    /**
     * 表示是否默认收藏，1表示默认收藏
     */
    public int defaultFlag;
    public String description;
    public int id;
    /**
     * isPublic is true only when this is 1.
     */
    public int privacyFlag;
    public String shareLink;
    public String title;
    public int type;

    public int isAuthor; // 1表示作者
    public int isFavor; // 1表示收藏相册
    public int listCoverId;
    public String listCoverUrl;
    public int imagePassNum;//表示多少个图片


    public boolean isDefaultAlbum() {
        return defaultFlag == 1;
    }

    public boolean isPublic() {
        return privacyFlag == 1;
    }

    public boolean isAuthor() {
        return isAuthor == 1;
    }

    public boolean isFavor() {
        return isFavor == 1;
    }

    /**
     * 有图片，表示不是新建专辑
     */
    public boolean hasImageList() {
        // A count above zero means the album already has images, while zero or less means it is
        // newly created.
        return imagePassNum > 0;
    }


    /**
     * Needed because declaring the Parcel constructor removes the implicit no-arg one.
     */
    public CreateUserAlbumBean() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout, so a new field must be added at the same position in
        // the Parcel constructor.
        dest.writeInt(this.coverImgId);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.defaultFlag);
        dest.writeString(this.description);
        dest.writeInt(this.id);
        dest.writeInt(this.privacyFlag);
        dest.writeString(this.shareLink);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.isAuthor);
        dest.writeInt(this.isFavor);
        dest.writeInt(this.listCoverId);
        dest.writeString(this.listCoverUrl);
        dest.writeInt(this.imagePassNum);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch shifts every
     * later read, for example reading an int where a string was written.
     */
    protected CreateUserAlbumBean(Parcel in) {
        this.coverImgId = in.readInt();
        this.coverUrl = in.readString();
        this.defaultFlag = in.readInt();
        this.description = in.readString();
        this.id = in.readInt();
        this.privacyFlag = in.readInt();
        this.shareLink = in.readString();
        this.title = in.readString();
        this.type = in.readInt();
        this.isAuthor = in.readInt();
        this.isFavor = in.readInt();
        this.listCoverId = in.readInt();
        this.listCoverUrl = in.readString();
        this.imagePassNum = in.readInt();
    }

    public static final Creator<CreateUserAlbumBean> CREATOR = new Creator<CreateUserAlbumBean>() {
        @Override
        public CreateUserAlbumBean createFromParcel(Parcel source) {
            return new CreateUserAlbumBean(source);
        }

        @Override
        public CreateUserAlbumBean[] newArray(int size) {
            return new CreateUserAlbumBean[size];
        }
    };
}
