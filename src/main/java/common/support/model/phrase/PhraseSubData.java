/*
 * Sub-group of a phrase group holding its texts and UI flags, passed between components as a
 * Parcelable and copied by a shallow clone.
 */
package common.support.model.phrase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhraseSubData implements Parcelable, Cloneable {

    private static final long serialVersionUID = -5194867226491005233L;
    public static final Parcelable.Creator<PhraseSubData> CREATOR = new Parcelable.Creator<PhraseSubData>() {
        @Override
        public final PhraseSubData createFromParcel(Parcel in) {
            return new PhraseSubData(in);
        }

        @Override
        public final PhraseSubData[] newArray(int size) {
            return new PhraseSubData[size];
        }
    };

    /**
     * 子类id
     */
    public int id;

    /**
     * 子类名字
     */
    public String name;

    /**
     * 是否为选中状态
     */
    public boolean isSelected;

    /**
     * 是否显示添加标识
     */
    public boolean isShowAddFlag;

    /**
     * 可否编辑
     */
    public boolean isCanEdit;

    /**
     * tab 是否可编辑
     */
    public boolean isTabCanEdit;

    public long createTime;
    /**
     * 子类下的 所有语句
     */
    public List<String> texts;

    /**
     * 是否为用户自定义的语盒 0-否；1-是
     */
    public int isUserCreated;

    public PhraseSubData() {
    }

    /**
     * Only the exact value 1 counts as user-created; 0, 2 or -1 all give false.
     */
    public boolean isUserCreated() {
        return isUserCreated == 1;
    }

    /**
     * Reads fields in the order writeToParcel writes them; both sides must change together, or
     * later fields get the wrong values.
     */
    protected PhraseSubData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        isSelected = in.readByte() != 0;
        isShowAddFlag = in.readByte() != 0;
        isCanEdit = in.readByte() != 0;
        isTabCanEdit = in.readByte() != 0;
        createTime = in.readLong();
        // readList fills the list it is given, so one is created first; texts is therefore never
        // null after unparceling.
        if (this.texts == null) {
            this.texts = new ArrayList<>();
        }
        in.readList(this.texts, String.class.getClassLoader());
        isUserCreated = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeByte((byte) (this.isShowAddFlag ? 1 : 0));
        dest.writeByte((byte) (this.isCanEdit ? 1 : 0));
        dest.writeByte((byte) (this.isTabCanEdit ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeList(this.texts);
        dest.writeInt(isUserCreated);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PhraseSubData clone() throws CloneNotSupportedException {
        // The copy shares the same texts list object, so adding a phrase through one shows up in
        // the other.
        return (PhraseSubData) super.clone();// 浅复制
    }
}
