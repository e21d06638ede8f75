/*
 * Holds one skin entry for lists and details, adding display data such as font color, blur, tags,
 * idol and corpus ids, predicted word, corner badge and background resource to the base skin
 * record. getItemType hands skinMethodType to a multi-item list adapter, so normal rows and ad
 * rows can use different layouts. getColor turns fontColor into a hex string without the hash.
 * Parceling writes the whole SkinBean block through the superclass first, then this class's own
 * block. The Parcel constructor reads both blocks back in the same order.
 */
package common.support.model.skin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import common.support.model.JddSubscriptVO;

public class CusSkinModule extends SkinBean implements MultiItemEntity {
    /**
     * 是否是新添加
     */
    public boolean newAdd;
    /**
     * 皮肤类型默认正常
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * Value of skinMethodType that marks an ad row; getItemType passes it on as the adapter view
     * type.
     */
    public static final int TYPE_AD = 1;
    public int skinMethodType  = TYPE_NORMAL;
    public String originImgUrl;
    /**
     * 前推模块显示背景
     */
    public String backUrl;
    /**
     * 字体颜色
     */
    public String fontColor;
    /**
     * 图片背景模糊度
     */
    public int imgBlur;
    public String tags;
    public String domainColor;
    /**
     * 角标展示位置
     */
    public int showRankLogoPosition;

    /**
     * 追星模式专用
     */
    public long idolId;

    public long corpusId;
    /**
     * 键盘预测词
     */
    public String predictWord;
    /**
     * 角标信息
     */
    public JddSubscriptVO jddSubscriptVO;
    /**
     * 键盘背景资源
     */
    public int bgRes;

    /**
     * 返回不带 # 的 ARGB 颜色串，不足 8 位时补齐透明度
     */
    public String getColor() {
        // Opaque white fallback, returned when fontColor is null or empty.
        String color = "FFFFFFFF";
        if (!TextUtils.isEmpty(fontColor)) {
            if (fontColor.startsWith("#")) {
                // Splitting "#123456" on the hash gives ["", "123456"], so index 1 is the text
                // after the leading hash.
                String[] split = fontColor.split("#");
                color = split[1];
                // Only lengths 6 and 7 get padded: "123456" becomes "FF123456" and "ABCDEFA"
                // becomes "FABCDEFA". Shorter or longer strings are returned as they are.
                if (color.length() < 8) {
                    if (color.length() == 7) {
                        color = "F" + color;
                    } else if (color.length() == 6) {
                        color = "FF" + color;
                    }
                }
                return color;
            } else {
                // A value without a leading hash is returned unchanged and is not padded.
                return fontColor;
            }
        } else {
            return color;
        }
    }

    /**
     * Only a positive idolId counts, so zero or a negative id means idol mode is off.
     */
    public boolean isIdolMode() {
        return idolId > 0;
    }

    public CusSkinModule() {
    }

    /**
     * Returns skinMethodType, so TYPE_NORMAL (0) and TYPE_AD (1) become the view types the
     * multi-item adapter switches on.
     */
    @Override
    public int getItemType() {
        return skinMethodType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass block must come first, because the Parcel constructor calls super(in)
        // before it reads the values below. Each write here needs a matching read at the same
        // position.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.uniqKey);
        dest.writeString(this.skinVersion);
        dest.writeString(this.author);
        dest.writeString(this.materialName);
        dest.writeInt(this.rank);
        dest.writeString(this.recommendPreviewUrl);
        dest.writeString(this.detailPreviewUrl);
        dest.writeString(this.materialDownloadUrl);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.fontColor);
        dest.writeInt(this.imgBlur);
        dest.writeLong(this.idolId);
        dest.writeLong(this.corpusId);
        dest.writeString(this.predictWord);
        dest.writeString(this.backUrl);
        dest.writeString(this.tags);
        dest.writeParcelable(this.jddSubscriptVO, flags);
        dest.writeInt(this.showRankLogoPosition);
        dest.writeInt(this.bgRes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CusSkinModule(Parcel in) {
        // Consumes the SkinBean block first, then reads the remaining values in exactly the order
        // writeToParcel wrote them. Reordering either side shifts every later field.
        super(in);
        this.id = in.readInt();
        this.name = in.readString();
        this.uniqKey = in.readString();
        this.skinVersion = in.readString();
        this.author = in.readString();
        this.materialName = in.readString();
        this.rank = in.readInt();
        this.recommendPreviewUrl = in.readString();
        this.detailPreviewUrl = in.readString();
        this.materialDownloadUrl = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.fontColor = in.readString();
        this.imgBlur = in.readInt();
        this.idolId = in.readLong();
        this.corpusId = in.readLong();
        this.predictWord = in.readString();
        this.backUrl = in.readString();
        this.tags = in.readString();
        // Uses JddSubscriptVO's class loader to rebuild the badge object; a null written by
        // writeParcelable comes back as null.
        this.jddSubscriptVO = in.readParcelable(JddSubscriptVO.class.getClassLoader());
        this.showRankLogoPosition = in.readInt();
        this.bgRes = in.readInt();
    }

    /**
     * Lets Android rebuild a CusSkinModule, including its subclass fields, from a Parcel.
     */
    public static final Parcelable.Creator<CusSkinModule> CREATOR = new Parcelable.Creator<CusSkinModule>() {
        @Override
        public CusSkinModule createFromParcel(Parcel source) {
            return new CusSkinModule(source);
        }

        @Override
        public CusSkinModule[] newArray(int size) {
            return new CusSkinModule[size];
        }
    };
}
