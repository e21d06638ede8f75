/*
 * Carries share content (title, text, icon URL, link and QR code) as a Parcelable that writes and
 * reads its five strings in the same order.
 */
package com.fennetec.modle.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareBean implements Parcelable {
    public String title;
    public String content;
    public String iconUrl;
    public String shareLink;
    public String qrcode;

    /**
     * This is the only constructor; it reads from a Parcel and is protected, so other code obtains
     * instances through CREATOR, or from this package or a subclass.
     */
    protected ShareBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        iconUrl = in.readString();
        shareLink = in.readString();
        qrcode = in.readString();
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(iconUrl);
        dest.writeString(shareLink);
        dest.writeString(qrcode);
    }
}
