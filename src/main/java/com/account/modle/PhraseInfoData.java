/*
 * Parcelable phrase entry holding display text, cover image URLs, usage counters, tags, a nested
 * JddSubscriptVO and an advertising binding count, plus a helper that reports whether an advert is
 * bound.
 */
package com.account.modle;

import android.os.Parcel;
import android.os.Parcelable;

import common.support.model.JddSubscriptVO;

public class PhraseInfoData implements Parcelable {


    public String coverUrl;
    public String description;
    public String name;
    public int id;
    public int used;
    public String sendCountStr;
    public String listCoverUrl;
    public String tags;
    public JddSubscriptVO jddSubscriptVO;
    public int bindAdv;
    public long useCount;

    /**
     * Every read mirrors one write in writeToParcel, in the same order and with the same type;
     * adding a field means adding it at the same spot in both methods, or later values are read
     * from the wrong offsets.
     */
    protected PhraseInfoData(Parcel in) {
        coverUrl = in.readString();
        description = in.readString();
        name = in.readString();
        id = in.readInt();
        used = in.readInt();
        sendCountStr = in.readString();
        tags = in.readString();
        // Uses JddSubscriptVO's class loader so the nested parcelable can be found; a null written
        // by writeParcelable comes back as null.
        jddSubscriptVO = in.readParcelable(JddSubscriptVO.class.getClassLoader());
        bindAdv = in.readInt();
        useCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverUrl);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeInt(used);
        dest.writeString(sendCountStr);
        dest.writeString(tags);
        dest.writeParcelable(jddSubscriptVO, flags);
        dest.writeInt(bindAdv);
        dest.writeLong(useCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhraseInfoData> CREATOR = new Creator<PhraseInfoData>() {
        @Override
        public PhraseInfoData createFromParcel(Parcel in) {
            return new PhraseInfoData(in);
        }

        @Override
        public PhraseInfoData[] newArray(int size) {
            return new PhraseInfoData[size];
        }
    };

    /**
     * True only for a positive bindAdv; 0 or any negative value means no advert, e.g. bindAdv 2
     * gives true and 0 gives false.
     */
    public boolean hasAdv(){
        return bindAdv>0;
    }


}
