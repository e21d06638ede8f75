/*
 * Data holder for one topic, passed between components as a Parcelable. The Parcel constructor and
 * writeToParcel mirror each other field by field. The comment and visit counts use long and the
 * other numbers use int, so any change in type or order on one side must be made on the other. The
 * nested JddSubscriptVO is parceled as its own Parcelable.
 */
package com.qualavel.jm.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import common.support.model.JddSubscriptVO;

public class CommunityTopicBean implements Parcelable {

    public long comment;
    public int hasUserUp;
    public int id;
    public String name;
    public String remark;
    public String tags;
    public int up;
    public String url;
    public long visit;
    public JddSubscriptVO jddSubscriptVO;

    protected CommunityTopicBean(Parcel in) {
        comment = in.readLong();
        hasUserUp = in.readInt();
        id = in.readInt();
        name = in.readString();
        remark = in.readString();
        tags = in.readString();
        up = in.readInt();
        url = in.readString();
        visit = in.readLong();
        // Uses JddSubscriptVO's class loader so the nested object's CREATOR can be resolved.
        jddSubscriptVO = in.readParcelable(JddSubscriptVO.class.getClassLoader());
    }

    public static final Creator<CommunityTopicBean> CREATOR = new Creator<CommunityTopicBean>() {
        @Override
        public CommunityTopicBean createFromParcel(Parcel in) {
            return new CommunityTopicBean(in);
        }

        @Override
        public CommunityTopicBean[] newArray(int size) {
            return new CommunityTopicBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the constructor's read order exactly, including long versus
        // int for each field.
        dest.writeLong(comment);
        dest.writeInt(hasUserUp);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeString(tags);
        dest.writeInt(up);
        dest.writeString(url);
        dest.writeLong(visit);
        dest.writeParcelable(jddSubscriptVO, flags);
    }
}
