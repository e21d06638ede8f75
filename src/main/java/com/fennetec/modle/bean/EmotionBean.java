/*
 * Models one expression or image item: server image data (name, suffix, URLs, size, type code),
 * user-created expression and template details, local file paths, and favorite, audit and report
 * state. Several flags are stored as int or String codes, and boolean accessors normalize them,
 * such as isGif reading "1" and isFavor reading any positive number. The Parcel constructor and
 * writeToParcel form one format that reads and writes field by field in the same order, so the
 * item can travel between Android components. getItemType feeds a multi-item list adapter, and
 * equals and hashCode identify locally saved items by localId and localFileId.
 */
package com.fennetec.modle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.Objects;

@SuppressWarnings("ALL")
public class EmotionBean implements Parcelable, MultiItemEntity {
    /**
     * Default type
     * 默认类型
     */
    public static final int DEFAULT = 0;
    /**
     * User-created expressions
     * 用户自创表情包
     */
    public static final int USER_EXPRESSION = 6;
    /**
     * Template pictures of user-created expressions
     * 用户自创表情包的模板图
     */
    public static final int USER_TEMPLATE = 7;
    /**
     * 后台配置
     */
    public static final int BACKSTAGE_CONFIG = 14;

    /**
     * Defaults to -1, the unset value, so the view adjusts the image on its own until
     * setSelfImgType is called; it is also the first value in the Parcel format.
     */
    private int selfImgType = -1;   //表示控件自身的图片样式（自主撑满 （由控件里面的 imageView自主控制），按比例撑满 ，适应控件（由控件本身控制）），不写表示自主调节
    public boolean isMoke;         //是否使用了假数据
    public boolean isSelect;
    public boolean isReport;       //是否被举报
    /**
     * Only 0 means a report is in progress (see isReporting); the default 1 and any other value
     * read as not reporting.
     */
    private int reportingStatus = 1; // 1://默认状态，0：举报中
    public int itemType;
    /**
     * The three local paths start as empty strings, so String methods work on a fresh bean before
     * they are set; their setters still accept null.
     */
    private String originalImagePath = "";
    private String ultimateImagePath = "";
    private String savedImagePath = "";

    /**
     * Separate from isSelect above; the two are parceled independently and neither setter touches
     * the other.
     */
    public boolean isSelected = false;  //是否被选中
    public int status;         //状态（0待审，1正常，2手动审核未通过，3机检测未通过）
    /**
     * Together with localFileId this forms the identity used by equals, and 0 is treated as
     * unsaved, so a bean with localId 0 equals only itself.
     */
    public long localId;

    // UserExpressionInfo 用户自主创作的表情 START
    public String localFileId;
    public int rankId;
    private String templateImgId = "";
    public String templateTag;
    public int authorUserId;
    public int saveStatus;
    private long tempUploadId;
    private int templateDownloads;
    private String templateImgUrl;
    private int authorTemplateDownloads;
    // UserExpressionInfo 用户自主创作的表情 END

    public boolean isLocalEditTemplate;
    public int templateImgType;
    public int emotionType;
    public String mTemplateStyle;

    // EmotionRecord
    public boolean isRecentlyUsed;

    // SquareInfo
    public int faceSwapSuitId;
    public int faceSwapSuitType;
    public int subjectId;
    public String subjectName;

    //场景
    public boolean isExclusive;
    public int userAlbumId;
    public ExpressionXY start;
    public ExpressionXY end;

    public int orgWidth;
    public int orgHeight;

    /**
     * Leaves every field at its declared default: empty strings for names and URLs, gifUrl "0",
     * selfImgType -1, reportingStatus 1, and null for tags, styles, templateName and the author
     * fields.
     */
    public EmotionBean() {
    }

    /**
     * Sets only resId; every other field keeps its declared default.
     */
    public EmotionBean(int resId) {
        this.resId = resId;
    }

    /**
     * Same as the resId constructor, but it also sets isMoke, which the field comment marks as
     * placeholder data.
     */
    public EmotionBean(int resId, boolean isMoke) {
        this.resId = resId;
        this.isMoke = isMoke;
    }

    /**
     * Rebuilds a bean from a Parcel produced by writeToParcel. Parcels carry no field names, so
     * each read must match the write at the same position in both type and order. A field added to
     * one side only, or moved, shifts every later value and yields wrong data or a read failure.
     * Booleans come back from bytes, and any nonzero byte means true.
     */
    protected EmotionBean(Parcel in) {
        selfImgType = in.readInt();
        imgName = in.readString();
        imgSuffix = in.readString();
        urlPrefix = in.readString();
        imgId = in.readString();
        imgType = in.readInt();
        isGif = in.readString();
        url = in.readString();
        weakUrl = in.readString();
        gifUrl = in.readString();
        firstUrl = in.readString();
        aspectRatio = in.readDouble();
        watermarkUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        resId = in.readInt();
        isFavor = in.readInt();
        albumId = in.readLong();
        authorId = in.readLong();
        sourceType = in.readInt();
        isMoke = in.readByte() != 0;
        isSelect = in.readByte() != 0;
        isReport = in.readByte() != 0;
        styles = in.readString();
        uploadId = in.readLong();
        // Returns null when writeToParcel wrote a null tags list, so getTags can still return null
        // after the round trip.
        tags = in.createStringArrayList();
        isUserUpload = in.readInt();
        reportingStatus = in.readInt();
        isLocal = in.readInt();
        originalImagePath = in.readString();
        ultimateImagePath = in.readString();
        savedImagePath = in.readString();
        auditStatus = in.readInt();
        machineState = in.readInt();
        templateName = in.readString();
        distance = in.readString();
        favoriteCount = in.readInt();
        author = in.readString();
        authorAvatarUrl = in.readString();
        isSelected = in.readByte() != 0;
        status = in.readInt();
        localId = in.readLong();
        localFileId = in.readString();
        templateImgId = in.readString();
        templateTag = in.readString();
        authorUserId = in.readInt();
        saveStatus = in.readInt();
        tempUploadId = in.readLong();
        templateDownloads = in.readInt();
        templateImgUrl = in.readString();
        authorTemplateDownloads = in.readInt();
        isLocalEditTemplate = in.readByte() != 0;
        templateImgType = in.readInt();
        emotionType = in.readInt();
        mTemplateStyle = in.readString();
        isRecentlyUsed = in.readByte() != 0;
        isExclusive = in.readByte() != 0;
        rankId = in.readInt();
        faceSwapSuitId = in.readInt();
        faceSwapSuitType = in.readInt();
        subjectId = in.readInt();
        subjectName = in.readString();
        userAlbumId = in.readInt();
        orgWidth = in.readInt();
        orgHeight = in.readInt();

    }

    /**
     * 格式化成多条目展示类型
     */
    @Override
    public int getItemType() {
        // itemType is a public field that callers set directly; the multi-item adapter uses this
        // value to pick the row layout, and an unset bean reports 0.
        return itemType;
    }

    public boolean isExpression() {
        // Treats every type except video (4), template (7) and portrait expression (21) as an
        // expression: imgType 2 or 6 gives true, 7 gives false, and the default 0 also gives true.
        return imgType != 4 && imgType != USER_TEMPLATE && imgType != 21;
    }

    private String imgName = ""; // 图片唯一标识
    private String urlPrefix = "";
    private String imgId = "";

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getTemplateImgId() {
        return templateImgId;
    }

    public void setTemplateImgId(String templateImgId) {
        this.templateImgId = templateImgId;
    }

    private int imgType; // 图片类型 2正常图片 默认 4视频 6用户创建的表情包 7模板  14 保值页后台配置 21 写真表情包
    private String isGif = ""; // 是否是Gif "1"是

    public String getIsGif() {
        return isGif;
    }

    public void setIsGif(String isGif) {
        this.isGif = isGif;
    }

    public boolean isGif() {
        // Comparing through "1".equals keeps this null-safe: null, "" and "0" all return false.
        if ("1".equals(isGif)) {
            return true;
        }
        return false;
    }

    public void setIsGif(boolean isGif) {
        // This boolean overload stores "1" or "0", the same codes isGif() reads, so a set followed
        // by a get round-trips.
        this.isGif = isGif ? "1" : "0";
    }

    private String url = "";

    private String weakUrl = "";
    private String gifUrl = "0";
    private String firstUrl = ""; // 写真表情 hover 时的表情
    private double aspectRatio;
    private double scaleRatio;
    private String watermarkUrl = "";

    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeakUrl() {
        return weakUrl;
    }

    public void setWeakUrl(String weakUrl) {
        this.weakUrl = weakUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public void setFirstUrl(String firstUrl) {
        this.firstUrl = firstUrl;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public double getScaleRatio() {
        return scaleRatio;
    }

    public void setScaleRatio(double scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    public void setWatermarkUrl(String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int resId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private int isFavor; // 是否收藏 0未收藏，1收藏
    private long albumId; // 专辑id
    private long authorId; // 创作者id
    private int sourceType; // 图集来源 1系统 2用户 3素材

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    public boolean isFavor() {
        // Any positive value counts as favorited, so 1 and 2 both return true while 0 or a
        // negative value does not; the boolean setter below stores only 1 or 0.
        return isFavor > 0;
    }

    public void setIsFavor(boolean isFavor) {
        this.isFavor = isFavor ? 1 : 0;
    }

    public void setSelfImgType(int selfImgType) {
        this.selfImgType = selfImgType;
    }

    public int getSelfImgType() {
        return selfImgType;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    private String styles;    // 适合的风格取值范围 1：小清新，2：捧腹，3：热血，4：酷娇，5：慵懒，6：蠢萌，7：呆萌
    private long uploadId; // 原图UploadId
    private List<String> tags; // 标签 字符串数组
    private int isUserUpload; // 是否是用户上传 0 不是 1是

    public String getStyles() {
        return styles;
    }

    public void setStyles(String style) {
        this.styles = style;
    }

    public long getUploadId() {
        return uploadId;
    }

    public void setUploadId(long uploadId) {
        this.uploadId = uploadId;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public boolean isUserUpload() {
        // Same rule as isFavor: any positive code means user uploaded.
        return isUserUpload > 0;
    }

    public int getIsUserUpload() {
        return isUserUpload;
    }

    public void setIsUserUpload(int isUserUpload) {
        this.isUserUpload = isUserUpload;
    }


    // ===================================================================== //
    // ==================== service层处理的表情包 =====================//
    // ===================================================================== //
    private int isLocal; // 是否是本地图集 0否 1是

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public boolean isLocal() {
        // Any positive code means local; setIsLocal(boolean) below stores only 1 or 0.
        return isLocal > 0;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal ? 1 : 0;

    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public String getUltimateImagePath() {
        return ultimateImagePath;
    }

    public void setUltimateImagePath(String ultimateImagePath) {
        this.ultimateImagePath = ultimateImagePath;
    }

    public String getSavedImagePath() {
        return savedImagePath;
    }

    public void setSavedImagePath(String savedImagePath) {
        this.savedImagePath = savedImagePath;
    }

    private String imgSuffix = "";// 不带".",例如webp,jpg,png

    public String getImgSuffix() {
        return imgSuffix;
    }

    public void setImgSuffix(String imgSuffix) {
        this.imgSuffix = imgSuffix;
    }

    private int auditStatus; // 审核状态（ 0待审，1正常，2手动审核未通过，3机检测未通过）

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public boolean isAuditPassed() {
        // Only auditStatus 1 passes; pending 0 and the rejected codes 2 and 3 all return false.
        return auditStatus == 1;
    }

    public boolean isAuditPending() {
        // Consults two fields, and either one at 2 is enough: a bean with auditStatus 1 and status
        // 2 still returns true, while 0 or 3 in both fields returns false.
        return auditStatus == 2 || status == 2;
    }

    public boolean isUserCreatedExpression() {
        return imgType == USER_EXPRESSION;
    }

    public boolean isTemplate() {
        return imgType == USER_TEMPLATE;
    }

    public boolean isBackstageConfig() {
        return imgType == BACKSTAGE_CONFIG;
    }

    public boolean isPortraitExpression() {
        // Code 21 is the portrait expression type from the imgType comment; isExpression excludes
        // the same code.
        return imgType == 21;
    }

    public int getReportingStatus() {
        return reportingStatus;
    }

    public void setReportingStatus(int reportingStatus) {
        this.reportingStatus = reportingStatus;
    }

    public boolean isReporting() {
        // True only for 0, so a bean with the default 1 returns false.
        return this.reportingStatus == 0;
    }

    // ===================================================================== //
    // ==================== 模板相关字段 =====================//
    // ===================================================================== //

    private String templateName;
    private String distance;
    private int machineState;
    private int favoriteCount;
    private String author;
    private String authorAvatarUrl;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getMachineState() {
        return machineState;
    }

    public void setMachineState(int machineState) {
        this.machineState = machineState;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorAvatarUrl() {
        return authorAvatarUrl;
    }

    public void setAuthorAvatarUrl(String authorAvatarUrl) {
        this.authorAvatarUrl = authorAvatarUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTempUploadId() {
        return tempUploadId;
    }

    public void setTempUploadId(long tempUploadId) {
        this.tempUploadId = tempUploadId;
    }

    public int getTemplateDownloads() {
        return templateDownloads;
    }

    public void setTemplateDownloads(int templateDownloads) {
        this.templateDownloads = templateDownloads;
    }

    public String getTemplateImgUrl() {
        return templateImgUrl;
    }

    public void setTemplateImgUrl(String templateImgUrl) {
        this.templateImgUrl = templateImgUrl;
    }

    public int getAuthorTemplateDownloads() {
        return authorTemplateDownloads;
    }

    public void setAuthorTemplateDownloads(int authorTemplateDownloads) {
        this.authorTemplateDownloads = authorTemplateDownloads;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the flattened data holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild beans;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
     * typed array.
     */
    public static final Creator<EmotionBean> CREATOR = new Creator<EmotionBean>() {
        @Override
        public EmotionBean createFromParcel(Parcel in) {
            return new EmotionBean(in);
        }

        @Override
        public EmotionBean[] newArray(int size) {
            return new EmotionBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the Parcel format that the Parcel constructor reads back: each value goes out in
        // a fixed order with a fixed type, and booleans are written as bytes 1 or 0. Any change
        // here needs the same change at the same position there.
        dest.writeInt(selfImgType);
        dest.writeString(imgName);
        dest.writeString(imgSuffix);
        dest.writeString(urlPrefix);
        dest.writeString(imgId);
        dest.writeInt(imgType);
        dest.writeString(isGif);
        dest.writeString(url);
        dest.writeString(weakUrl);
        dest.writeString(gifUrl);
        dest.writeString(firstUrl);
        dest.writeDouble(aspectRatio);
        dest.writeString(watermarkUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(resId);
        dest.writeInt(isFavor);
        dest.writeLong(albumId);
        dest.writeLong(authorId);
        dest.writeInt(sourceType);
        dest.writeByte((byte) (isMoke ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (isReport ? 1 : 0));
        dest.writeString(styles);
        dest.writeLong(uploadId);
        // writeStringList also accepts a null list, which createStringArrayList turns back into
        // null on reading.
        dest.writeStringList(tags);
        dest.writeInt(isUserUpload);
        dest.writeInt(reportingStatus);
        dest.writeInt(isLocal);
        dest.writeString(originalImagePath);
        dest.writeString(ultimateImagePath);
        dest.writeString(savedImagePath);
        dest.writeInt(auditStatus);
        dest.writeInt(machineState);
        dest.writeString(templateName);
        dest.writeString(distance);
        dest.writeInt(favoriteCount);
        dest.writeString(author);
        dest.writeString(authorAvatarUrl);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(status);
        dest.writeLong(localId);
        dest.writeString(localFileId);
        dest.writeString(templateImgId);
        dest.writeString(templateTag);
        dest.writeInt(authorUserId);
        dest.writeInt(saveStatus);
        dest.writeLong(tempUploadId);
        dest.writeInt(templateDownloads);
        dest.writeString(templateImgUrl);
        dest.writeInt(authorTemplateDownloads);
        dest.writeByte((byte) (isLocalEditTemplate ? 1 : 0));
        dest.writeInt(templateImgType);
        dest.writeInt(emotionType);
        dest.writeString(mTemplateStyle);
        dest.writeByte((byte) (isRecentlyUsed ? 1 : 0));
        dest.writeByte((byte) (isExclusive ? 1 : 0));
        dest.writeInt(rankId);
        dest.writeInt(faceSwapSuitId);
        dest.writeInt(faceSwapSuitType);
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
        dest.writeInt(userAlbumId);
        dest.writeInt(orgWidth);
        dest.writeInt(orgHeight);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EmotionBean that = (EmotionBean) o;
        // Identity requires a saved local record: localId must be nonzero, localFileId must be
        // non-null, and both must match. Example: two beans with localId 5 and localFileId "a" are
        // equal, but two with localId 0 and the same file id are not, so unsaved items are
        // distinct unless they are the same reference.
        return localId != 0 && localId == that.localId && localFileId != null && Objects.equals(localFileId, that.localFileId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal beans share a hash; unequal
        // beans with localId 0 may also share one, which only affects hash bucketing.
        return Objects.hash(localId, localFileId);
    }
}
