/*
 * Carries share data across Parcels: title, text, a thumbnail URL or bytes, web and QQ links, a
 * user name and a share way. writeToParcel and the Parcel constructor handle the eight fields in
 * one fixed order.
 */
package common.support.share.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareObject implements Parcelable {
    public String title;//app采用的是title
    public String content;
    public String thumbUrl;
    public byte[] thumbData;//缩略图
    public String webUrl;// 网页链接
    public String qqUrl;//qq分享网页链接
    public String userName;//  用户名
    public String shareWay;//  分享方式

    protected ShareObject(Parcel in) {
        title = in.readString();
        content = in.readString();
        thumbUrl = in.readString();
        // createByteArray pairs with writeByteArray, so a null thumbData comes back as null and an
        // empty array comes back as an empty array.
        thumbData = in.createByteArray();
        webUrl = in.readString();
        qqUrl = in.readString();
        userName = in.readString();
        shareWay = in.readString();
    }

    public ShareObject() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(thumbUrl);
        dest.writeByteArray(thumbData);
        dest.writeString(webUrl);
        dest.writeString(qqUrl);
        dest.writeString(userName);
        dest.writeString(shareWay);

    }


    public static final Creator<ShareObject> CREATOR = new Creator<ShareObject>() {
        @Override
        public final ShareObject createFromParcel(Parcel in) {
            return new ShareObject(in);
        }

        @Override
        public final ShareObject[] newArray(int size) {
            return new ShareObject[size];
        }
    };

    @Override
    public String toString() {
        // Lists only title, content, webUrl, thumbUrl and qqUrl. thumbData, userName and shareWay
        // are left out.
        return "Share title:" + title + ">>Share content:" + content + ">>Share url:" + webUrl + ">>Share picUrl:" + thumbUrl+">>qqUrl:"+qqUrl;
    }
}
