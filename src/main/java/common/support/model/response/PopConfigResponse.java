/*
 * Response carrying a list of popup configurations, each one a PopConfig reached through getData.
 * A PopConfig says where a popup shows (position, matched against the POSITION_ constants) and
 * where a tap leads (jumpType with jumpUrl or jumpValue, matched against the JUMP_ constants). It
 * also holds what triggers the popup, its times and clicks limits, its rank and an optional coin
 * task. Both classes implement Serializable, so a whole response can be written with Java
 * serialization.
 */
package common.support.model.response;

import common.support.model.BaseResponse;
import common.support.model.UserTask;

import java.io.Serializable;
import java.util.List;

public class PopConfigResponse extends BaseResponse implements Serializable {
    /**
     * Stays null until setData is called, and nothing here substitutes an empty list, so callers
     * must null-check before iterating.
     */
    private List<PopConfig> data;

    public List<PopConfig> getData() {
        return data;
    }

    public void setData(List<PopConfig> data) {
        this.data = data;
    }

    public static class PopConfig implements Serializable {
        /**
         * These codes match the int position field; a position outside 1 to 4 matches none of
         * them.
         */
        public static final int POSITION_MAKE_MONEY = 1;
        public static final int POSITION_ME = 2;
        public static final int POSITION_TYPING = 3;
        public static final int POSITION_ENTERTAINMENT = 4;

        /**
         * jumpType is a String, so compare these with equals, for example
         * "1".equals(getJumpType()) picks the web case; == would only test reference identity. No
         * constant is defined for "3".
         */
        public static final String JUMP_TYPE_NATIVE = "0"; //原生应用内
        public static final String JUMP_TYPE_WEB = "1";   //网页
        public static final String JUMP_TYPE_TASK = "2";  //普通浮层任务弹窗
        public static final String JUMP_TPYE_OUTER_APP = "4"; //第三方应用内
        private String id;
        private String jumpType; //跳转类型
        private String subType; //子类型
        private String jumpUrl;  //跳转目标地址
        /**
         * Kept as a String although it reads like a flag; isFullScreen and getFullScreen both
         * return this same value unchanged.
         */
        private String fullScreen;
        private String taskCode;
        private String backImg; //背景图
        private String triggerType; //触发类型，0弹出，1关闭 不传默认为弹出类型
        private int    timesLimit;
        private String jumpValue;
        /**
         * Java serialization of a PopConfig with a non-null coinTask succeeds only if UserTask is
         * itself Serializable, otherwise writing throws NotSerializableException.
         */
        private UserTask coinTask;
        private int     position;
        private int     businessType;
        private String     businessCode;
        private int     clicksLimit;
        private int     rank;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        /**
         * Returns the same String as getFullScreen; the is prefix does not make the result a
         * boolean, so test its content instead.
         */
        public String isFullScreen() {
            return fullScreen;
        }

        public void setFullScreen(String fullScreen) {
            this.fullScreen = fullScreen;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public String getBackImg() {
            return backImg;
        }

        public void setBackImg(String backImg) {
            this.backImg = backImg;
        }

        public String getTriggerType() {
            return triggerType;
        }

        public void setTriggerType(String triggerType) {
            this.triggerType = triggerType;
        }

        public int getTimesLimit() {
            return timesLimit;
        }

        public void setTimesLimit(int timesLimit) {
            this.timesLimit = timesLimit;
        }

        public String getFullScreen() {
            return fullScreen;
        }

        public String getJumpValue() {
            return jumpValue;
        }

        public void setJumpValue(String jumpValue) {
            this.jumpValue = jumpValue;
        }

        public UserTask getCoinTask() {
            return coinTask;
        }

        public void setCoinTask(UserTask coinTask) {
            this.coinTask = coinTask;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getBusinessCode() {
            return businessCode;
        }

        public void setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
        }

        public int getClicksLimit() {
            return clicksLimit;
        }

        public void setClicksLimit(int clicksLimit) {
            this.clicksLimit = clicksLimit;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        @Override
        public String toString() {
            // Single-quotes the String fields and also timesLimit, even though it is an int;
            // coinTask is printed through its own toString, or as null when absent.
            return "PopConfig{" +
                    "id='" + id + '\'' +
                    ", jumpType='" + jumpType + '\'' +
                    ", subType='" + subType + '\'' +
                    ", jumpUrl='" + jumpUrl + '\'' +
                    ", fullScreen='" + fullScreen + '\'' +
                    ", taskCode='" + taskCode + '\'' +
                    ", backImg='" + backImg + '\'' +
                    ", triggerType='" + triggerType + '\'' +
                    ", timesLimit='" + timesLimit + '\'' +
                    ", jumpValue='" + jumpValue + '\'' +
                    ", coinTask=" + coinTask +
                    ", position=" + position +
                    ", businessType=" + businessType +
                    ", businessCode='" + businessCode + '\'' +
                    ", clicksLimit=" + clicksLimit +
                    ", rank=" + rank +
                    '}';
        }
    }
}
