/*
 * Parameters for opening a new page: title, package path, page identifier, share button,
 * navigation bar styling and a redirect flag. It repeats AppBarInfo's navigation bar fields under
 * longer names but has no badge text field. It is Parcelable, so it can travel in a Bundle or
 * Intent.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewPageInfo implements Parcelable {
    public String title;                //是  标题(新页面打开 标题栏可设此标题)
    public String packagepath;          //是  页面路径，包路径

    public String pageidentifier;       //是  页唯一标识
    public String sharebtn;             //    自定义按钮图片链接(发送分享时抽特殊)
    public boolean enableHideNavigationBar;     //    是否隐藏标题栏
    public String navigationBarBackgroundColor; //    导航栏背景颜色
    public String navigationBarTextStyle;       //    导航栏文字颜色，目前取值 white/black
    public boolean enableNavigationBarBadge;    //    是否显示导航栏图标
    public String navigationBarBadgeIconUrl;    //    图标url
    public String navigationBarBadgeIconLink;   //    图标跳转链接
    public boolean redirect;                    //    是否重定向当前页面

    protected NewPageInfo(Parcel in) {
        title = in.readString();
        packagepath = in.readString();
        pageidentifier = in.readString();
        sharebtn = in.readString();
        // Each boolean is one byte, and any nonzero byte reads as true.
        enableHideNavigationBar = in.readByte() != 0;
        navigationBarBackgroundColor = in.readString();
        navigationBarTextStyle = in.readString();
        enableNavigationBarBadge = in.readByte() != 0;
        navigationBarBadgeIconUrl = in.readString();
        navigationBarBadgeIconLink = in.readString();
        redirect = in.readByte() != 0;
    }

    public static final Creator<NewPageInfo> CREATOR = new Creator<NewPageInfo>() {
        @Override
        public NewPageInfo createFromParcel(Parcel in) {
            return new NewPageInfo(in);
        }

        @Override
        public NewPageInfo[] newArray(int size) {
            return new NewPageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor field by field. There are eleven values, and
        // three of them are booleans written as bytes.
        dest.writeString(title);
        dest.writeString(packagepath);
        dest.writeString(pageidentifier);
        dest.writeString(sharebtn);
        dest.writeByte((byte) (enableHideNavigationBar ? 1 : 0));
        dest.writeString(navigationBarBackgroundColor);
        dest.writeString(navigationBarTextStyle);
        dest.writeByte((byte) (enableNavigationBarBadge ? 1 : 0));
        dest.writeString(navigationBarBadgeIconUrl);
        dest.writeString(navigationBarBadgeIconLink);
        dest.writeByte((byte) (redirect ? 1 : 0));
    }
}
