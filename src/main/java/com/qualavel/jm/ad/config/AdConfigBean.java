/*
 * Holds one ad position's configuration as read from the config JSON: the position code and its
 * candidate ad entries. AdConfigUtil matches positionCode, then picks one configList entry. Its
 * dspPositionCode serves as the ad code and its parsed dspCode goes onto the channel bean.
 */
package com.qualavel.jm.ad.config;

import java.io.Serializable;
import java.util.List;

public class AdConfigBean implements Serializable {

    public String positionCode;
    public String positionRemark;
    public String appChannel;
    public int platform;
    public String startVersion;
    public String endVersion;
    public List<AdConfigList> configList;

    @Override
    public String toString() {
        return "AdConfigBean{" +
                "positionCode='" + positionCode + '\'' +
                ", positionRemark='" + positionRemark + '\'' +
                ", appChannel='" + appChannel + '\'' +
                ", platform=" + platform +
                ", startVersion='" + startVersion + '\'' +
                ", endVersion='" + endVersion + '\'' +
                ", configList=" + configList +
                '}';
    }

    public static class AdConfigList {
        public String adPackageName;
        public String dspCode;
        public String dspPositionCode;
        public String imgUrl;
        public int maxPlayTimes;
        public long countdownCd;
        /**
         * Play-count ranges, each with a probability; the first range that holds the current count
         * gives this entry's rate.
         */
        public List<PlayTimesSegments> playTimesSegs;
        public List<AdSourceDTO> adSourceList;

        @Override
        public String toString() {
            return "AdConfigList{" +
                    ", dspCode='" + dspCode + '\'' +
                    ", dspPositionCode='" + dspPositionCode + '\'' +
                    '}';
        }

        public static class AdSourceDTO {
            public String adSource;
            public int imgId;
            public String imgUrl;
            public String text;
        }
    }

    /**
     * from and to bound the play count inclusively. pr is scaled by 100 into a percentage, so 0.3
     * weighs as 30.
     */
    public static class PlayTimesSegments {
        public int from;
        public int to;
        public float pr;
    }
}
