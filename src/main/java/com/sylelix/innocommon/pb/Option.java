/*
 * Mutable settings object passed to InnoCommon.startInno and read back through
 * InnoCommon.getOption. Every setter except setDebug only stores its value, while setDebug also
 * switches ServiceAddress's environment at the moment it is called. Defaults are debug off, an
 * interval of 60 with the interval policy, touch and gyro off, filtering off, a filter refresh of
 * 3600000 ms and no immediate filter upload. The openId and oaid fields are stored here
 * independently of InnoCommon.setOpenId and setOaId, which go to InnoMainImpl directly.
 */
package com.sylelix.innocommon.pb;

import com.sylelix.innocommon.utils.ServiceAddress;

public class Option {

    /**
     * 是否用DEBUG
     */
    private boolean isDebug = false;
    /**
     * Separate from isDebug. startInno copies only this flag into Constant.showDebug, and setDebug
     * leaves it unchanged.
     */
    private boolean showDebug = false;

    //仅ReportPolicyInterval模式有值
    private int interval = 60;

    //上报方式定时和批量两种（默认为定时）
    public static final int ReportPolicyInterval = 1;//定时上报
    public static final int ReportPolicyBatch = 2;//批量上报
    /**
     * Meant to hold one of the two constants above, but setReport stores any int without checking
     * it.
     */
    private int report = ReportPolicyInterval;//默认为定时上报

    /**
     * This class has no setter for this field or for isUpGyro, so both stay false for every
     * Option.
     */
    private boolean isUpTouch = false;//默认为false

    private boolean isUpGyro = false;//默认为false
    //定义期望访问地址
    private String address = null;
    //定义渠道号
    private String channel;

    private boolean isOpenCircle;
    /**
     * 滤敏开关
     */
    private boolean isRefreshFilterConfig = false;
    /**
     * 3600000 ms is one hour.
     */
    private long refreshInterval = 3600000L; //更新敏感配置时间间隔
    /**
     * InnoCommon.changeSensitiveUploadMode writes this flag on the current option.
     */
    private boolean isFilterUploadAtTime = false; //滤敏上传策略是否设置为即时上传
    private boolean enableAutoTrack;

    private String openId;

    private String oaid;

    /**
     * openId
     *
     * @return
     */
    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getReport() {
        return report;
    }

    /**
     * 上报方式
     *
     * @param report
     */
    public void setReport(int report) {
        this.report = report;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * interval:
     * 间隔时间   默认为60
     */
    public void setInterval(int interval) {
        // No range check is made, so zero or negative values are stored as given.
        this.interval = interval;
    }

    public boolean isUpGyro() {
        return isUpGyro;
    }

    public boolean isUpTouch() {
        return isUpTouch;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isShowDebug() {
        return showDebug;
    }

    public void setShowDebug(boolean showDebug) {
        this.showDebug = showDebug;
    }

    /**
     * 是否DEBUG模式
     * isDebug	参数	true
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        // The environment switch happens when this setter runs, not when the Option is later
        // passed to startInno.
        ServiceAddress.setEnvironment(isDebug);
    }

    /**
     * 设置上报地址
     *
     * @param address 地址
     */
    public void setAddress(String address) {
        // Null by default, and stored without validation.
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 设置渠道名
     *
     * @param channel 渠道
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isOpenCircle() {
        return isOpenCircle;
    }

    public void setOpenCircle(boolean openCircle) {
        isOpenCircle = openCircle;
    }

    public boolean isRefreshFilterConfig() {
        return isRefreshFilterConfig;
    }

    public void setRefreshFilterConfig(boolean refreshFilterConfig) {
        isRefreshFilterConfig = refreshFilterConfig;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public boolean isFilterUploadAtTime() {
        return isFilterUploadAtTime;
    }

    public void setFilterUploadAtTime(boolean filterUploadAtTime) {
        isFilterUploadAtTime = filterUploadAtTime;
    }

    public boolean isEnableAutoTrack() {
        return enableAutoTrack;
    }

    public void setEnableAutoTrack(boolean enableAutoTrack) {
        this.enableAutoTrack = enableAutoTrack;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
