/*
 * Models one search feed item, where bizType selects its kind and, through getItemType, its
 * adapter view type. It groups type-specific extras (skin info, album comment, post counters,
 * cover and album images) and parcels them so that lists of items can be handed to the detail
 * screen. UI state such as the visibility fraction and the album slide position is parceled too.
 * hasShowAd, multiAdObject, loadingAdvStatus and ipMallGoodsBean are left out of the parcel, so a
 * rebuilt item has them at their Java defaults.
 */
package com.fennetec.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fennetec.modle.bean.EmotionBean;
import com.elvenor.advlib.core.IMultiAdObject;

import common.support.model.JddSubscriptVO;

import java.util.List;

public class SearchFeedBean implements Parcelable, MultiItemEntity {
    public static final int TYPE_EXPRESSION = 1;  //表情
    public static final int TYPE_TOPIC = 2;  //表情专辑
    public static final int TYPE_PHRASE = 3;//短语
    public static final int TYPE_COMMUNITY = 4;//社区话题
    public static final int TYPE_SKIN = 5;//皮肤
    public static final int TYPE_COMMUNITY_POST = 6;//社区帖子
    /**
     * The ad and CPS types sit far above the content types 1 to 6, so they never share a bizType
     * or a view type with them.
     */
    public static final int TYPE_FEED_ADV = 1001;//广告
    public static final int TYPE_FEED_CPS = 1002;

    public static final Creator<SearchFeedBean> CREATOR = new Creator<SearchFeedBean>() {
        @Override
        public SearchFeedBean createFromParcel(Parcel in) {
            return new SearchFeedBean(in);
        }

        @Override
        public SearchFeedBean[] newArray(int size) {
            return new SearchFeedBean[size];
        }
    };

    public boolean hasShowAd;
    public String authorAvatar;
    public String authorName;
    public int bindAdv;
    public int bindBean;
    public int bizId;
    public int bizType;
    public EmotionBean coverImage;
    public String coverUrl;
    public String name;
    public int useCount;
    public int socialSubjectId;

    public boolean used;
    public boolean isDownloading; //皮肤下载中
    public int recallType;
    public IMultiAdObject multiAdObject;
    public ExtSkinInfoBean extSkinInfo;
    public JddSubscriptVO jddSubscriptVO;
    public ExtAlbumInfoBean extAlbumInfo;
    public ExtPostInfoBean extPostInfo;

    public List<EmotionBean> albumImages;

    public int loadingAdvStatus;
    public float fraction;//可视化百分比，ui用
    /**
     * These start as true for items built in code, and the Parcel constructor overwrites them with
     * the values that were written.
     */
    public boolean isNew = true;
    /**
     * -1 means no album image is selected. With a non-empty albumImages, getCurrentEmotionBean
     * then returns null.
     */
    public int albumCurrentPosition = -1;//表情专辑索引位置，ui用
    public boolean albumAutoPlay = true;//表情专辑自动播放，ui用
    public IpMallGoodsBean ipMallGoodsBean;//IP商城商品信息

    public SearchFeedBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes. Nested objects use their own class loaders,
     * and albumImages is rebuilt through EmotionBean.CREATOR, so a list written as null comes back
     * as null.
     */
    protected SearchFeedBean(Parcel in) {
        authorAvatar = in.readString();
        authorName = in.readString();
        bindAdv = in.readInt();
        bizId = in.readInt();
        bizType = in.readInt();
        coverImage = in.readParcelable(EmotionBean.class.getClassLoader());
        name = in.readString();
        useCount = in.readInt();

        used = in.readByte() != 0;
        isDownloading = in.readByte() != 0;
        coverUrl = in.readString();
        recallType = in.readInt();
        socialSubjectId = in.readInt();
        extSkinInfo = in.readParcelable(ExtSkinInfoBean.class.getClassLoader());
        jddSubscriptVO = in.readParcelable(JddSubscriptVO.class.getClassLoader());
        extAlbumInfo = in.readParcelable(ExtAlbumInfoBean.class.getClassLoader());
        albumImages = in.createTypedArrayList(EmotionBean.CREATOR);
        extPostInfo=in.readParcelable(ExtPostInfoBean.class.getClassLoader());
        albumCurrentPosition = in.readInt();
        fraction = in.readFloat();
        bindBean = in.readInt();
        isNew = in.readByte() != 0;
        albumAutoPlay = in.readByte() != 0;
    }

    /**
     * Any positive bindAdv counts as having an ad, while zero and negative values do not.
     */
    public boolean hasAdv() {
        return bindAdv > 0;
    }

    /**
     * True for the four types that SearchFeedUtil.jumpNextByApp sends to the feed detail route. It
     * is also the filter that builds the list passed there.
     */
    public boolean feedDetails() {
        return isExpression() || isExpressionAlbum() || isCommunityPost()||isSkin();
    }

    public boolean isExpression() {
        return bizType == TYPE_EXPRESSION;
    }
    public  boolean isExpressionAlbum() {
        return bizType == TYPE_TOPIC;
    }
    public  boolean isCommunityPost() {
        return bizType == TYPE_COMMUNITY_POST;
    }
    public boolean isSkin(){
        return bizType==TYPE_SKIN;
    }
    public boolean isCps() {
        return bizType == TYPE_FEED_CPS;
    }

    /**
     * With a non-empty album list, the result depends only on albumCurrentPosition. For example,
     * with 3 images, position 1 gives the second image, while -1 or 3 give null instead of falling
     * back to the cover. The cover is returned only when albumImages is null or empty.
     */
    public  EmotionBean getCurrentEmotionBean() {
        if (albumImages != null && albumImages.size() > 0) {
            if (albumCurrentPosition >= 0 && albumCurrentPosition < albumImages.size()) {
                return albumImages.get(albumCurrentPosition);
            }
            return null;
        }
        return coverImage;
    }

    @Override
    public int getItemType() {
        return bizType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorAvatar);
        dest.writeString(authorName);
        dest.writeInt(bindAdv);
        dest.writeInt(bizId);
        dest.writeInt(bizType);
        dest.writeParcelable(coverImage, flags);
        dest.writeString(name);
        dest.writeInt(useCount);
        // Booleans are written as bytes of 1 or 0, which the Parcel constructor turns back by
        // testing for nonzero.
        dest.writeByte((byte) (used ? 1 : 0));
        dest.writeByte((byte) (isDownloading ? 1 : 0));
        dest.writeString(coverUrl);
        dest.writeInt(recallType);
        dest.writeInt(socialSubjectId);
        dest.writeParcelable(extSkinInfo, flags);
        dest.writeParcelable(jddSubscriptVO, flags);
        dest.writeParcelable(extAlbumInfo,flags);
        dest.writeTypedList(albumImages);
        dest.writeParcelable(extPostInfo,flags);
        dest.writeInt(albumCurrentPosition);
        dest.writeFloat(fraction);
        dest.writeInt(bindBean);
        dest.writeByte((byte) (isNew?1:0));
        dest.writeByte((byte) (albumAutoPlay?1:0));
    }
}
