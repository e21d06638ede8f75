/*
 * Holds the base skin record: identity, preview and download URLs, selection status, ad and
 * lovers-keyboard flags, and nested share, keyboard style and font objects. All scalar fields and
 * the three nested Parcelable objects are written and read in one fixed order. Each nested class
 * keeps its own matching order in writeToParcel and in its Parcel constructor. Equality and
 * hashing use only uniqKey, so two records with the same key match in sets, maps and list lookups
 * whatever their other fields hold. Small helpers turn raw integer flags into booleans for
 * selection, ad binding and lovers keyboards.
 */
package common.support.model.skin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class SkinBean implements Parcelable {
    /**
     * 皮肤唯一id
     */
    public int id;
    /**
     * 皮肤名称
     */
    public String name;
    /**
     * 皮肤唯一标识
     */
    public String uniqKey;
    /**
     * 皮肤版本
     */
    public String skinVersion;
    /**
     * 作者
     */
    public String author;
    /**
     * 素材名称
     */
    public String materialName;
    /**
     * 等级
     */
    public int rank;
    /**
     * 推荐预览url
     */
    public String recommendPreviewUrl;
    /**
     * 详情预览url
     */

    public String detailPreviewUrl;
    /**
     * 素材下载url,V1
     */

    public String materialDownloadUrl;

    /**
     * 素材下载地址,V2
     */
    public String materialDownloadUrlV2;

    /**
     * 使用次数
     */
    public String useCount = "0";

    /**
     * 键盘url
     */
    public String keyboardUrl;
    /**
     * 备用字段
     */

    public String comment;
    /**
     * 备用字段
     */
    public String mail;
    /**
     * 状态：1 选中 0 未选中
     */
    public int status;
    /**
     * 类型：0默认皮肤 1：下载的自定义皮肤
     */
    public int type;
    /**
     * 是否为动态皮肤
     */
    public int dynamic;
    /**
     * 分享信息
     */
    public ShareInfo shareInfo;

    /**
     * Keyboard style settings, parceled as a nested object between shareInfo and skinFontDTO.
     */
    public KeyboardStyle keyboardStyleDTO;
    /**
     * 字体
     */
    public SkinFont skinFontDTO;

    /**
     * 情侣键盘id，0 表示不是情侣键盘
     */
    public int loversKeyboardId;
    /*是否绑定广告 大于0 绑定
     * */
    public int bindAdv;
    /*广告类型
     * */
    public int advType;

    /**
     * Only status 1 counts as selected; 0 or any other value returns false.
     */
    public boolean isChecked() {
        return status == 1;
    }

    /**
     * 用户皮肤id
     */
    public String userSkinId;
    /**
     * 分享的skinId
     */
    public String customSkinId;
    /***
     * 是否绑定表情包 0 不绑定
     */
    public int bindBean;

    /**
     * Share details. Its five strings are written and read in declaration order: qrcode, content,
     * iconUrl, shareLink, title.
     */
    public static class ShareInfo implements Parcelable {
        /**
         * 二维码
         */
        public String qrcode;
        /**
         * 分享文本
         */
        public String content;
        /**
         * 分享Icon
         */
        public String iconUrl;
        /**
         * 分享链接
         */
        public String shareLink;

        /***
         * 分享标题
         */
        public String title;


        /**
         * The only constructor takes a Parcel, and its reads must stay in the order writeToParcel
         * writes.
         */
        protected ShareInfo(Parcel in) {
            this.qrcode = in.readString();
            this.content = in.readString();
            this.iconUrl = in.readString();
            this.shareLink = in.readString();
            this.title = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.qrcode);
            dest.writeString(this.content);
            dest.writeString(this.iconUrl);
            dest.writeString(this.shareLink);
            dest.writeString(this.title);
        }

        /**
         * Lets readParcelable in SkinBean rebuild the share details.
         */
        public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
            @Override
            public ShareInfo createFromParcel(Parcel source) {
                return new ShareInfo(source);
            }

            @Override
            public ShareInfo[] newArray(int size) {
                return new ShareInfo[size];
            }
        };
    }

    /**
     * True for any positive bindAdv; zero and negative values mean no ad is bound.
     */
    public boolean hasAd() {
        return bindAdv > 0;
    }

    /**
     * 键盘样式
     */
    public static class KeyboardStyle implements Parcelable {
        public int id;
        /**
         * 键盘背景样式
         */
        public String keyboardBackImgUrl;
        /**
         * 图片id
         */
        public int keyboardBackImgId;
        /**
         * 素材链接
         */
        public String materialUrl;
        /**
         * 素材id
         */
        public int materialId;
        /**
         * 名称
         */

        public String name;
        /**
         * 预览图片链接
         */
        public String previewImgUrl;
        /**
         * 顺序
         */
        public int rank;
        /**
         * 平台
         */
        public int platform;
        /**
         * 预览图片id
         */
        public int previewImgId;
        /**
         * 0未使用 1 使用
         */
        public int status;
        /***
         * 主题模糊值
         */
        public int styleBlur;


        /**
         * Reads in parcel order, which differs from declaration order. keyboardBackImgId comes
         * before keyboardBackImgUrl, and platform and previewImgId come before rank. writeToParcel
         * follows the same sequence.
         */
        protected KeyboardStyle(Parcel in) {
            this.id = in.readInt();
            this.keyboardBackImgId = in.readInt();
            this.keyboardBackImgUrl = in.readString();
            this.materialId = in.readInt();
            this.materialUrl = in.readString();
            this.name = in.readString();
            this.previewImgUrl = in.readString();
            this.platform = in.readInt();
            this.previewImgId = in.readInt();
            this.rank = in.readInt();
            this.status = in.readInt();
            this.styleBlur = in.readInt();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors the Parcel constructor. If an int is written where a string is read back, every
         * later field is misaligned.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.keyboardBackImgId);
            dest.writeString(this.keyboardBackImgUrl);
            dest.writeInt(this.materialId);
            dest.writeString(this.materialUrl);
            dest.writeString(this.name);
            dest.writeString(this.previewImgUrl);
            dest.writeInt(this.platform);
            dest.writeInt(this.previewImgId);
            dest.writeInt(this.rank);
            dest.writeInt(this.status);
            dest.writeInt(this.styleBlur);
        }

        /**
         * Lets readParcelable in SkinBean rebuild the keyboard style.
         */
        public static final Parcelable.Creator<KeyboardStyle> CREATOR = new Parcelable.Creator<KeyboardStyle>() {
            @Override
            public KeyboardStyle createFromParcel(Parcel source) {
                return new KeyboardStyle(source);
            }

            @Override
            public KeyboardStyle[] newArray(int size) {
                return new KeyboardStyle[size];
            }
        };
    }

    /**
     * 字体
     */
    public static class SkinFont implements Parcelable {

        /**
         * Declared ahead of the fields. Android only looks for a static CREATOR field, so its
         * position in the class has no effect.
         */
        public static final Parcelable.Creator<SkinFont> CREATOR = new Parcelable.Creator<SkinFont>() {
            @Override
            public SkinFont createFromParcel(Parcel source) {
                return new SkinFont(source);
            }

            @Override
            public SkinFont[] newArray(int size) {
                return new SkinFont[size];
            }
        };
        /**
         * 字体id
         */
        public int id;
        /**
         * 素材id
         */
        public int materialId;

        /**
         * 字体素材链接
         */
        public String materialUrl;
        /**
         * 预览图片链接
         */
        public String previewImgUrl;
        /**
         * 预览图片id
         */
        public int previewImgId;
        /**
         * 平台
         */
        public int platform;
        /**
         * 名称
         */
        public String name;
        /**
         * 顺序
         */
        public int rank;
        /**
         * 0未使用 1 使用
         */
        public int status;

        /**
         * Reads nine values in the order writeToParcel writes them. Ints and strings alternate, so
         * any reordering breaks the round trip.
         */
        protected SkinFont(Parcel in) {
            this.id = in.readInt();
            this.materialId = in.readInt();
            this.materialUrl = in.readString();
            this.previewImgUrl = in.readString();
            this.previewImgId = in.readInt();
            this.platform = in.readInt();
            this.name = in.readString();

            this.rank = in.readInt();
            this.status = in.readInt();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.materialId);
            dest.writeString(this.materialUrl);
            dest.writeString(this.previewImgUrl);
            dest.writeInt(this.previewImgId);
            dest.writeInt(this.platform);
            dest.writeString(this.name);
            dest.writeInt(this.rank);
            dest.writeInt(this.status);

        }
    }

    /**
     * Constants for the type field, matching its documented values 0 and 1.
     */
    public static final int SKIN_TYPE_DEF = 0;
    public static final int SKIN_TYPE_CUS = 1;

    /**
     * No-argument constructor for building records directly; CusSkinModule's own no-argument
     * constructor calls it implicitly.
     */
    public SkinBean() {
    }


    /**
     * Reads 27 values in the exact order writeToParcel writes them. CusSkinModule calls this
     * first, so any change here also shifts the subclass's reads.
     */
    protected SkinBean(Parcel in) {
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
        this.materialDownloadUrlV2 = in.readString();
        this.keyboardUrl = in.readString();
        this.comment = in.readString();
        this.mail = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.dynamic = in.readInt();
        // Each nested object is read with its own class loader; a null written by writeParcelable
        // comes back as null.
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        this.keyboardStyleDTO = in.readParcelable(KeyboardStyle.class.getClassLoader());
        this.skinFontDTO = in.readParcelable(SkinFont.class.getClassLoader());
        this.loversKeyboardId = in.readInt();
        this.bindAdv = in.readInt();
        this.advType = in.readInt();
        this.userSkinId = in.readString();
        this.customSkinId = in.readString();
        this.bindBean = in.readInt();
        // Overwrites the "0" default with whatever was written, including null.
        this.useCount = in.readString();
    }

    /**
     * Any nonzero id counts, so a negative value is also treated as a lovers keyboard.
     */
    public boolean isLoversKeyboard() {
        return loversKeyboardId != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(this.materialDownloadUrlV2);
        dest.writeString(this.keyboardUrl);
        dest.writeString(this.comment);
        dest.writeString(this.mail);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeInt(this.dynamic);
        // writeParcelable records the class name ahead of each object, which readParcelable needs
        // in order to pick the matching CREATOR.
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeParcelable(this.keyboardStyleDTO, flags);
        dest.writeParcelable(this.skinFontDTO, flags);
        dest.writeInt(this.loversKeyboardId);
        dest.writeInt(this.bindAdv);
        dest.writeInt(this.advType);
        dest.writeString(this.userSkinId);
        dest.writeString(this.customSkinId);
        dest.writeInt(this.bindBean);
        dest.writeString(this.useCount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a SkinBean and a CusSkinModule with the same uniqKey are
        // not equal.
        if (o == null || getClass() != o.getClass()) return false;
        SkinBean skinBean = (SkinBean) o;
        // Only uniqKey decides equality. Two records with key "a" but different ids are equal, and
        // two records with null keys are equal too.
        return Objects.equals(uniqKey, skinBean.uniqKey);
    }

    @Override
    public int hashCode() {
        // Hashes only uniqKey, consistent with equals; a null key hashes to 31.
        return Objects.hash(uniqKey);
    }

    /**
     * Used when a plain SkinBean is parceled. CusSkinModule has its own CREATOR, so its subclass
     * fields are read as well.
     */
    public static final Parcelable.Creator<SkinBean> CREATOR = new Parcelable.Creator<SkinBean>() {
        @Override
        public SkinBean createFromParcel(Parcel source) {
            return new SkinBean(source);
        }

        @Override
        public SkinBean[] newArray(int size) {
            return new SkinBean[size];
        }
    };
}
