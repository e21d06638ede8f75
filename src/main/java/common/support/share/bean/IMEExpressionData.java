/*
 * Holds one expression item for a multi-type list: image URLs and sizes, text styling, watermark,
 * ad and click-target fields. getItemType tells the list which row layout to use. itemType starts
 * as TYPE_NORMAL_EMOTION, and callers can assign it directly. imgType is a separate category code
 * that the is... predicates read. writeToParcel and the Parcel constructor must keep the same
 * field order and types, and only the fields they list survive a trip through a Parcel.
 */
package common.support.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class IMEExpressionData implements Parcelable, MultiItemEntity {
    public static final int TYPE_NORMAL_EMOTION = 1;//常规
    public static final int TYPE_LOCAL_EMOTION = 3;//插入表情
    public static final int TYPE_LOCAL_MORE_EMOTION = 4;//更多表情

    public static final int TYPE_EMOTION_CATEGORY_LOCAL = 5;//创意表图
    public static final int TYPE_LOCAL_MAKE_EXPREE = 6;//补充自制表情

    public static final int TYPE_EMOTION_CATEGORY_RECOMMEND = 7;//专题模板
    public static final int TYPE_EMOTION_CATEGORY_LOCAL_MAKE = 8;//创意表图
    public static final int TYPE_EMOTION_CATEGORY_RECOMMEND_MAKE = 9;//专题模板

    public static final int TYPE_LOCAL_MAKE_EXPREE_TAIL = 20;//补充自制表情点击改变tab

    public static final int TYPE_EMOTION_PORTRAIT = 21;//肖像表情库
    public static final int TYPE_EMOTION_HOT = 22;//热门表情库
    public static final int TYPE_CPS_ENTRANCE = 23;//戳一下广告

    public static final int TYPE_CPC_AD = 24;//戳一下广告
    public static final int TYPE_CPC_AD_2 = 25;//戳一下广告

    public static final int TYPE_SKIN_PHRASE_EMOTION = 259;//联想短语表情

    public static final int TYPE_EMOTION_OPERATION = 17;//运营表情

    public static final int TYPE_EMOTION_LOCAL_OPEN = 18;//本地更多结果页展开
    public static final int TYPE_EMOTION_LOCAL_CLOSE = 19;//本地更多结果页关闭

    public static final int TYPE_CPC_ASSOCIATION_LH_AD = 32;//联想短语流换广告

    public static final int TYPE_CPC_ASSOCIATION_LX_AD = 33;//联想短语联想广告

    public static final int TYPE_LOCAL_AD = 34;//本地表情广告位


    /**
     * Row type for the list adapter. It is public and mutable, so callers set it to one of the
     * TYPE_ constants. It is also parceled, so a changed value survives a Parcel copy.
     */
    public int itemType = TYPE_NORMAL_EMOTION;

    public String imgName;
    public String uploadId;//自制gif返回的id
    public String urlPrefix;
    public String imgId;
    public int imgInfoId;
    public String imgSuffix;
    public String url;
    public String weakUrl;
    //广告新增展示字段
    public String firstUrl;
    public String resizeUrl;
    public String backUrl;
    public String composeUrl;
    public String isGif;
    public String gifUrl;//自制gif动图
    public double aspectRatio;//自制gif缩略图宽高比
    public double scaleRatio;//广告自制表情展示宽高比是自制的n倍
    public String wordColor;
    public String outlineColor;
    public String watermarkUrl;
    public String watermarkText;
    public int textBgColor;//区分透明底文字
    public int localTextColor;//搜索本地结果文字颜色
    public int width;
    public int height;
    public ExpressionXY start;
    public ExpressionXY end;
    public boolean isExclusive = false; //是否专属带话题表情
    public boolean isRecentlyUsed = false; //是否是最近动态
    public int emotionType;//消息类型
    public long localId;//插入自制表情时的本地id
    public int typeface;//字体
    public int orgWidth;
    public int orgHeight;
    public int outline;//描边值
    public int imgType; //表情分类标识
    public boolean isWaterMarkTag = false;//不落库，表示是否已水印采集点
    public int watermarkStatus;//视频水印渲染状态 0初始,1渲染中,9渲染成功
    public String taobaoLink;//表情包来源的淘宝链接
    public String adPackageName;//表情包来源的商品ID/APP包名
    public String content;//表情包广告补充文案
    public String templateTag;//表情包app渲染模版
    public int isFavor;//表情包是否已收藏
    public int fullScreen;//表情包是否全屏
    public int targetType;//表情包点击触发链接类型 0:无,1:需要唤端 2:webView 3:系统浏览器
    public String targetValue;//表情包点击触发链接跳转地址,值对应targetType

    @Override
    public int getItemType() {
        // This has a side effect. When imgType is 17, the stored itemType is overwritten with
        // TYPE_EMOTION_OPERATION (also 17) and stays that way, including in a later writeToParcel.
        // Any other imgType returns itemType unchanged. Example: itemType 22 with imgType 17
        // returns 17 from then on.
        if (imgType == 17) {
            itemType = TYPE_EMOTION_OPERATION;
        }
        return itemType;
    }

    public IMEExpressionData() {
        itemType = TYPE_NORMAL_EMOTION;
    }

    /**
     * These predicates test imgType, not itemType, and each compares it with one fixed code (6, 7,
     * 21, 22 or 9). At most one of them is true for any item.
     */
    public boolean isUserExpression() {
        return imgType == 6;
    }

    public boolean isUserExpressionTemplate() {
        return imgType == 7;
    }

    public boolean isPortraitTemplate() {
        return imgType == 21;
    }

    public boolean isPortraitExpression() {
        return imgType == 22;
    }

    public boolean isArtWordExpression() {
        return imgType == 9;
    }

    @Override
    public String toString() {
        // Reports only width, height and aspect ratio. URLs and ids are not included.
        return "width:" + width + ";height:" + height + ";aspectRatio:" + this.aspectRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor: any field added here must be
        // read back at the same position with the matching type. resizeUrl, emotionType, orgWidth,
        // orgHeight and isWaterMarkTag are not written, so a copy made from a Parcel has their
        // default values.
        dest.writeString(imgName);
        dest.writeString(urlPrefix);
        dest.writeString(imgId);
        dest.writeString(isGif);
        dest.writeString(url);
        dest.writeString(weakUrl);
        dest.writeString(gifUrl);
        dest.writeString(firstUrl);
        dest.writeDouble(aspectRatio);
        dest.writeDouble(scaleRatio);
        dest.writeString(watermarkUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        // A null start or end is written as a null marker and read back as null.
        dest.writeParcelable(start, 0);
        dest.writeParcelable(end, 0);
        dest.writeString(uploadId);
        dest.writeLong(localId);
        dest.writeInt(typeface);
        dest.writeString(wordColor);
        dest.writeInt(outline);
        dest.writeString(outlineColor);
        dest.writeInt(imgType);
        dest.writeString(watermarkText);
        dest.writeInt(watermarkStatus);
        dest.writeInt(itemType);
        dest.writeString(taobaoLink);
        dest.writeString(content);
        dest.writeString(templateTag);
        dest.writeInt(isFavor);
        dest.writeInt(fullScreen);
        dest.writeInt(targetType);
        dest.writeString(targetValue);
        dest.writeInt(textBgColor);
        dest.writeInt(localTextColor);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (isRecentlyUsed ? 1 : 0));
        dest.writeByte((byte) (isExclusive ? 1 : 0));
        dest.writeInt(imgInfoId);
        dest.writeString(imgSuffix);
        dest.writeString(adPackageName);
        dest.writeString(backUrl);
        dest.writeString(composeUrl);
    }

    /**
     * The field initializers run first, so itemType and the boolean flags start at their defaults.
     * The values read here then overwrite them.
     */
    protected IMEExpressionData(Parcel in) {
        imgName = in.readString();
        urlPrefix = in.readString();
        imgId = in.readString();
        isGif = in.readString();
        url = in.readString();
        weakUrl = in.readString();
        gifUrl = in.readString();
        firstUrl = in.readString();
        aspectRatio = in.readDouble();
        scaleRatio = in.readDouble();
        watermarkUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        // ExpressionXY's class loader is passed so that its CREATOR can be found when the nested
        // objects are read.
        start = in.readParcelable(ExpressionXY.class.getClassLoader());
        end = in.readParcelable(ExpressionXY.class.getClassLoader());
        uploadId = in.readString();
        localId = in.readLong();
        typeface = in.readInt();
        wordColor = in.readString();
        outline = in.readInt();
        outlineColor = in.readString();
        imgType = in.readInt();
        watermarkText = in.readString();
        watermarkStatus = in.readInt();
        itemType = in.readInt();
        taobaoLink = in.readString();
        content = in.readString();
        templateTag = in.readString();
        isFavor = in.readInt();
        fullScreen = in.readInt();
        targetType = in.readInt();
        targetValue = in.readString();
        textBgColor = in.readInt();
        localTextColor = in.readInt();
        isRecentlyUsed = in.readByte() != 0;
        isExclusive = in.readByte() != 0;
        imgInfoId = in.readInt();
        imgSuffix = in.readString();
        adPackageName = in.readString();
        backUrl = in.readString();
        composeUrl = in.readString();
    }


    /**
     * Rebuilds instances through the protected Parcel constructor. newArray returns an array of
     * the requested size with every slot null.
     */
    public static final Creator<IMEExpressionData> CREATOR = new Creator<IMEExpressionData>() {
        @Override
        public final IMEExpressionData createFromParcel(Parcel in) {
            return new IMEExpressionData(in);
        }

        @Override
        public final IMEExpressionData[] newArray(int size) {
            return new IMEExpressionData[size];
        }
    };

}
