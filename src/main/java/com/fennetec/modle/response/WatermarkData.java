package com.fennetec.modle.response;

/**
 * 一个水印：watermarkText 为文字，watermarkStyle 为样式 json；defaultState 为 1 表示默认水印，
 * status 为 1 表示当前选中。
 */
public class WatermarkData {
    private long id;
    private String watermarkText;
    private String watermarkStyle;
    private int defaultState;
    private int status;

    public long getId() {
        return id;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    public String getWatermarkStyle() {
        return watermarkStyle;
    }

    public void setWatermarkStyle(String watermarkStyle) {
        this.watermarkStyle = watermarkStyle;
    }

    public int getDefaultState() {
        return defaultState;
    }

    public void setDefaultState(int defaultState) {
        this.defaultState = defaultState;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WatermarkData)) {
            return false;
        }
        WatermarkData other = (WatermarkData) o;
        return id == other.id && defaultState == other.defaultState
                && (watermarkText == null ? other.watermarkText == null : watermarkText.equals(other.watermarkText))
                && (watermarkStyle == null ? other.watermarkStyle == null : watermarkStyle.equals(other.watermarkStyle));
    }

    @Override
    public int hashCode() {
        return (int) id;
    }
}
