/*
 * Navigation bar settings as a Parcelable bean. The parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppBarInfo implements Parcelable {
    public boolean enableHide;//是否隐藏标题栏
    public String backgroundColor;//导航栏背景颜色
    public String textStyle;//导航栏文字颜色，目前取值 white/black
    public boolean enableBadge;//是否显示导航栏图标
    public String badgeText;//标题文字
    public String badgeIconUrl;//图标url
    public String badgeIconLink;//图标跳转链接

    protected AppBarInfo(Parcel in) {
        // A boolean travels as one byte, and any nonzero byte reads as true.
        enableHide = in.readByte() != 0;
        backgroundColor = in.readString();
        textStyle = in.readString();
        enableBadge = in.readByte() != 0;
        badgeText = in.readString();
        badgeIconUrl = in.readString();
        badgeIconLink = in.readString();
    }

    /**
     * The Parcelable contract requires this static CREATOR, which Android uses to rebuild
     * instances and arrays.
     */
    public static final Creator<AppBarInfo> CREATOR = new Creator<AppBarInfo>() {
        @Override
        public AppBarInfo createFromParcel(Parcel in) {
            return new AppBarInfo(in);
        }

        @Override
        public AppBarInfo[] newArray(int size) {
            return new AppBarInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor exactly; adding a field on one side only shifts
        // every later read.
        dest.writeByte((byte) (enableHide ? 1 : 0));
        dest.writeString(backgroundColor);
        dest.writeString(textStyle);
        dest.writeByte((byte) (enableBadge ? 1 : 0));
        dest.writeString(badgeText);
        dest.writeString(badgeIconUrl);
        dest.writeString(badgeIconLink);
    }
}
