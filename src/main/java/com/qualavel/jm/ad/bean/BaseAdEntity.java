/*
 * Shared data carrier for one loaded ad: its text, images, view, channel and type codes, place and
 * position ids, logo data and the channel's own ad object. Getters and setters store and return
 * the given references directly. Equality depends only on adChannel, adPlaceId and adPositionId.
 * Two entities with different titles, images or views but the same three keys therefore count as
 * equal.
 */
package com.qualavel.jm.ad.bean;

import android.graphics.Bitmap;
import android.view.View;

import java.io.Serializable;
import java.util.List;

/**
 * 运用广告实体类
 */

public class BaseAdEntity implements Serializable {

    /**
     * 广告应用代码
     */
    protected String adAppCode;

    /**
     * 标题
     */
    protected String adTitle;

    /**
     * 描述信息
     */
    protected String adDescription;

    /**
     * 图片地址列表
     */
    protected List<String> imageLis;

    /**
     * 广告视图
     */
    protected View adView;

    /**
     * 倒计时
     */
    protected long timeSpan;

    /**
     * 广告渠道类型
     */
    protected int adChannel;

    /**
     * 广告类型
     */
    protected int adType;

    /**
     * 广告是否为下载类型
     * 是的话 显示下载按钮样式
     */
    protected boolean isDownload;

    /**
     * 联运广告位id  或者游戏广告位id
     */
    protected String adPlaceId;

    /**
     * 广告渠道里的广告位ID
     */
    protected String adPositionId;

    /**
     * dotc 广告 渠道返回的dsp
     */
    protected String adDspLogo;

    /**
     * dotc 广告 预留使用
     */
    protected String adSmallIcon;
    protected AdResBean adResBean;

    // DSP logo 图片
    protected Bitmap adDspLogoBitmap;

    /**
     * Each accessor below reads or writes one field directly, with no checks or conversion.
     */
    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public List<String> getImageLis() {
        return imageLis;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getImageLis.
     */
    public void setImageLis(List<String> imageLis) {
        this.imageLis = imageLis;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Keeps a direct reference to the view that was passed in.
     */
    public void setAdView(View adView) {
        this.adView = adView;
    }

    public long getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    /**
     * The channel code set here is one of the three values that equals compares.
     */
    public void setAdChannel(int adChannel) {
        this.adChannel = adChannel;
    }

    public int getAdChannel() {
        return adChannel;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * The place id set here takes part in equals, which calls String.equals on the other entity's
     * value.
     */
    public void setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    /**
     * The position id set here also takes part in equals.
     */
    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdDspLogo(String dspLogo) {
        this.adDspLogo = dspLogo;
    }

    public String getAdDspLogo() {
        return adDspLogo;
    }

    public void setAdSmallIcon(String smallIcon) {
        this.adSmallIcon = smallIcon;
    }

    public String getAdSmallIcon() {
        return adSmallIcon;
    }

    /**
     * 设置DSP的logo图片
     */
    public void setAdDspLogoBitmap(Bitmap adDspLogoBitmap) {
        // Keeps the bitmap reference. adDspLogo holds the logo as a string in a separate field.
        this.adDspLogoBitmap = adDspLogoBitmap;
    }

    public Bitmap getAdDspLogoBitmap() {
        return adDspLogoBitmap;
    }

    // 广告样式
    protected int advStyle;

    public int getAdvStyle() {
        return advStyle;
    }

    public void setAdvStyle(int advStyle) {
        this.advStyle = advStyle;
    }

    public String getAdAppCode() {
        return adAppCode;
    }

    public void setAdAppCode(String adAppCode) {
        this.adAppCode = adAppCode;
    }

    /**
     * #########################
     * 广告数据
     * #########################
     */
    protected Object adObject;

    public AdResBean getAdResBean() {
        return adResBean;
    }

    public void setAdResBean(AdResBean adResBean) {
        this.adResBean = adResBean;
    }

    /**
     * Stored as an untyped Object. getAdObject returns it unchanged, without any cast.
     */
    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return this.adObject;
    }

    /**
     * Matches on adChannel, adPlaceId and adPositionId. Each id is compared by calling equals on
     * the argument's value, so the argument's two ids are expected to be non-null. If this
     * entity's own id is null, String.equals just returns false.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument returns false before any field is read.
        if (obj == null) {
            return false;
        }
        // Identity short-cut: the same object is equal without comparing fields.
        if (this == obj) {
            return true;
        }

        // instanceof also accepts subclasses, so a subclass object and a base object with the same
        // three keys compare equal.
        if (obj instanceof BaseAdEntity) {
            BaseAdEntity adEntity = (BaseAdEntity) obj;
            // Example: two entities with channel 1, place id "p" and position id "x" are equal
            // even if their titles differ.
            if (adEntity.getAdChannel() == this.adChannel &&
                    adEntity.getAdPlaceId().equals(this.adPlaceId) && adEntity.getAdPositionId().equals(this.adPositionId)) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Prints the text, image list, view, timing, channel, type and the two ids. The app code,
        // logos, adResBean, advStyle and adObject are left out.
        return "AdEntity:*****:adTitle:" + adTitle
                + ";adDescription:" + adDescription
                + ";imageLis :" + imageLis
                + ";adView:" + adView
                + ";timeSpan:" + timeSpan
                + ";adChannel:" + adChannel
                + ";adType:" + adType
                + ";adPlaceId:" + adPlaceId
                + ";adPositionId" + adPositionId
                + "**********";
    }
}
