/*
 * Share content bean holding a title, text, link, image and thumbnail URLs and the target
 * platform, parcelled as six strings.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareInfo implements Parcelable {
    public String title;//分享的标题
    public String content;//分享的内容
    public String link;//分享的跳转连接
    public String imgUrl;//分享展示的图片
    public String shareType;//分享到的平台
    public String thumbUrl;//分享展示的缩略图

    protected ShareInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
        link = in.readString();
        imgUrl = in.readString();
        shareType = in.readString();
        thumbUrl = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor read order. All six fields are strings, so a
        // mismatch would not throw but would shift values into the wrong fields.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(link);
        dest.writeString(imgUrl);
        dest.writeString(shareType);
        dest.writeString(thumbUrl);
    }
}
