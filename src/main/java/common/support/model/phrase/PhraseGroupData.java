/*
 * Phrase group model passed between Android components as a Parcelable and deep-copied by clone().
 * The Parcel constructor must read every field in the exact order writeToParcel writes it, and
 * clone() copies each PhraseSubData in bags so that a copy's sub-group list is its own.
 */
package common.support.model.phrase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhraseGroupData implements Parcelable, Cloneable {

    public static final Parcelable.Creator<PhraseGroupData> CREATOR = new Parcelable.Creator<PhraseGroupData>() {
        @Override
        public final PhraseGroupData createFromParcel(Parcel in) {
            return new PhraseGroupData(in);
        }

        @Override
        public final PhraseGroupData[] newArray(int size) {
            return new PhraseGroupData[size];
        }
    };
    public int id;  // 分组id
    public boolean isCommonPhrase;// 是否为常用语
    public String name; // 分组名
    public String coverUrl;// 封面图地址
    public String listCoverUrl;// 封面图地址
    public String description;
    public String shareLink;
    public String shareCode;
    public int coverImgId;// 封面图id
    public int userDefined; // 1 为用户自定义语盒 默认为 0
    public List<PhraseSubData> bags; // 子分类
    public String authorAvatar;
    public String authorName;

    public long useCount;// 使用次数
    public int vipFlag;// 是否为 VIP 专属 0-否；1-是
    public int used;// 是否被用户使用 0-否；1-是 默认为 0
    public int bindAdv;// 是否被广告 0-否，1-是

    /**
     * 是否选中为当前语盒
     */
    public boolean isSelected;

    public PhraseGroupData() {
    }

    /**
     * Any positive bindAdv counts as ad-bound, so 1 gives true while 0 or a negative value gives
     * false.
     */
    public boolean hasAdv() {
        return bindAdv > 0;
    }

    /**
     * Mirrors writeToParcel one read per write; moving or adding a field on only one side shifts
     * every later value onto the wrong field.
     */
    protected PhraseGroupData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        used = in.readInt();
        isCommonPhrase = in.readByte() != 0;
        coverUrl = in.readString();
        listCoverUrl = in.readString();
        description = in.readString();
        shareLink = in.readString();
        shareCode = in.readString();
        userDefined = in.readInt();
        this.isSelected = in.readByte() != 0;
        coverImgId = in.readInt();
        // readList only appends to the list it is given, so one is made first; as a result bags is
        // never null after unparceling.
        if (this.bags == null) {
            this.bags = new ArrayList<>();
        }
        in.readList(this.bags, PhraseSubData.class.getClassLoader());
        authorAvatar = in.readString();
        authorName = in.readString();
        vipFlag = in.readInt();
        bindAdv = in.readInt();
        useCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(used);
        dest.writeByte((byte) (isCommonPhrase ? 1 : 0));
        dest.writeString(coverUrl);
        dest.writeString(listCoverUrl);
        dest.writeString(description);
        dest.writeString(shareLink);
        dest.writeString(shareCode);
        dest.writeInt(userDefined);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeInt(coverImgId);
        dest.writeList(bags);
        dest.writeString(authorAvatar);
        dest.writeString(authorName);
        dest.writeInt(vipFlag);
        dest.writeInt(bindAdv);
        dest.writeLong(useCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PhraseGroupData clone() throws CloneNotSupportedException {
        // super.clone() copies field values only, so at this point the copy still shares the bags
        // list.
        PhraseGroupData clone = (PhraseGroupData) super.clone();// 浅复制
        // With bags null there is nothing to deep-copy, and the shallow copy is returned as is.
        if (bags == null) {
            return clone;
        }
        // A new list of cloned sub-groups; each of those clones is shallow, so the texts lists
        // inside them stay shared with the original.
        List<PhraseSubData> clones = new ArrayList<>();
        for (PhraseSubData bag : bags) {
            clones.add(bag.clone());
        }
        clone.bags = clones;
        return clone;
    }
}
