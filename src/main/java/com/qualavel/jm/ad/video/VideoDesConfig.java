/*
 * Holds the text and settings for a video ad's playback screen: countdown messages, countdown icon
 * URLs, close-dialog texts, the lahuo and laxin conversion button texts, a close-button countdown,
 * a timeout and a timeout switch. The strings marked @Expose are the fields Gson keeps when
 * excludeFieldsWithoutExposeAnnotation is set, while the three unmarked numeric and boolean fields
 * are left out of such serialization. Values reach the object either through Gson or through the
 * nested Builder. Getters are the read path.
 */
package com.qualavel.jm.ad.video;

import com.google.gson.annotations.Expose;

/**
 * 视频广告播放的相关文案描述
 */
public class VideoDesConfig {

    /**
     * With a Gson instance built using excludeFieldsWithoutExposeAnnotation, only annotated fields
     * like this one are read from or written to JSON.
     */
    @Expose
    private String countdown_success_des;
    @Expose
    private String countdown_repeat_des;
    @Expose
    private String countdown_wait_des;

    @Expose
    private String countdown_award_des;

    @Expose
    private String countdown_fail_des;

    @Expose
    private String countdown_icon_light_url;

    @Expose
    private String countdown_icon_gray_url;

    @Expose
    private String close_dialog_title;
    @Expose
    private String close_dialog_des;
    @Expose
    private String close_dialog_exit_des;
    @Expose
    private String close_dialog_continue_btn_des;

    @Expose
    private String conversion_dialog_lahuo_btn_des;
    @Expose
    private String conversion_dialog_laxin_btn_des;

    // 关闭按钮显示倒计时
    private int closeShowDownTime;

    /**
     * Defaults to 0; its unit is not defined here.
     */
    private int videoTimeout;

    /**
     * Defaults to true, so the timeout counts as enabled unless setOpenTimeout(false) is called.
     */
    private boolean isOpenTimeOut = true;

    public String getCountdown_award_des() {
        return countdown_award_des;
    }

    public String getClose_dialog_title() {
        return close_dialog_title;
    }

    public String getClose_dialog_des() {
        return close_dialog_des;
    }

    public String getClose_dialog_exit_des() {
        return close_dialog_exit_des;
    }

    public String getClose_dialog_continue_btn_des() {
        return close_dialog_continue_btn_des;
    }

    public String getCountdown_wait_des() {
        return countdown_wait_des;
    }

    public String getCountdown_success_des() {
        return countdown_success_des;
    }

    public String getCountdown_repeat_des() {
        return countdown_repeat_des;
    }

    public String getCountdown_fail_des() {
        return countdown_fail_des;
    }

    public String getCountdown_icon_light_url() {
        return countdown_icon_light_url;
    }

    public String getCountdown_icon_gray_url() {
        return countdown_icon_gray_url;
    }

    public int getCloseShowDownTime() {
        return closeShowDownTime;
    }

    public int getVideoTimeout() {
        return videoTimeout;
    }

    public boolean isOpenTimeOut() {
        return isOpenTimeOut;
    }

    /**
     * Each setter writes one field of a single VideoDesConfig created in the constructor and
     * returns this, so calls can be chained in any order; a later call to the same setter
     * overwrites the earlier value.
     */
    public static class Builder {
        /**
         * The one instance this builder mutates and hands out.
         */
        private  VideoDesConfig videoDesConfig;
        public Builder(){
            videoDesConfig = new VideoDesConfig();
        }

        public Builder setCountDownAwardDes(String des){
            videoDesConfig.countdown_award_des = des;
            return this;
        }

        public Builder setCloseDialogTitle(String des){
            videoDesConfig.close_dialog_title = des;
            return this;
        }

        public Builder setCloseDialogDes(String des){
            videoDesConfig.close_dialog_des = des;
            return this;
        }

        public Builder setCloseDialogExitDes(String des){
            videoDesConfig.close_dialog_exit_des = des;
            return this;
        }

        public Builder setCloseDialogContinueBtnDes(String des){
            videoDesConfig.close_dialog_continue_btn_des = des;
            return this;
        }

        public Builder setCountDownWaitDes(String des){
            videoDesConfig.countdown_wait_des = des;
            return this;
        }

        public Builder setCountDownSuccessDes(String des){
            videoDesConfig.countdown_success_des = des;
            return this;
        }

        public Builder setCountDownRepeatDes(String des){
            videoDesConfig.countdown_repeat_des = des;
            return this;
        }

        public Builder setCountDownFailDes(String des){
            videoDesConfig.countdown_fail_des = des;
            return this;
        }
        public Builder setCountDownIconLightUrl(String url){
            videoDesConfig.countdown_icon_light_url = url;
            return this;
        }

        public Builder setCountDownIconGrayUrl(String url){
            videoDesConfig.countdown_icon_gray_url = url;
            return this;
        }

        public Builder setCloseShowDownTime(int closeShowDownTime){
            videoDesConfig.closeShowDownTime = closeShowDownTime;
            return this;
        }

        public Builder setVideoTimeout(int videoTimeout){
            videoDesConfig.videoTimeout = videoTimeout;
            return this;
        }

        /**
         * Passing false overrides the default of true.
         */
        public Builder setOpenTimeout(boolean isOpenTimeOut){
            videoDesConfig.isOpenTimeOut = isOpenTimeOut;
            return this;
        }

        /**
         * The lahuo and laxin button texts have setters but no getters in this class.
         */
        public Builder setLaHuoBtnDes(String laHuoBtnDes){
            videoDesConfig.conversion_dialog_lahuo_btn_des = laHuoBtnDes;
            return this;
        }

        public  Builder setLaXinBtnDes(String des){
            videoDesConfig.conversion_dialog_laxin_btn_des = des;
            return this;
        }

        /**
         * Returns the same instance rather than a copy, so setters called after build still change
         * the returned config, and repeated calls return one object.
         */
        public VideoDesConfig build(){
            return videoDesConfig;
        }

    }
}
