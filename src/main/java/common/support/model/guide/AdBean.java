package common.support.model.guide;

import common.support.model.BaseResponse;

import java.util.List;

public class AdBean extends BaseResponse {


    public List<AdItemBean> data;

    /**
     * Non-static inner classes: each instance is tied to an enclosing AdBean.
     */
    public class Params {
        public String value;
    }

    public class AdItemBean {
        public String id;
        public String imageUrl;
        public String title;
        public String targetType;
        public Params targetValue;
        /**
         * The ad's own click-tracking address, called when the ad is tapped.
         */
        public String clickReport;
        /**
         * The initializer makes full screen the default until a value is assigned.
         */
        public int fullScreen = 1;// 默認全屏 0,非全屏
    }

    /**
     * targetType holds one of these codes as a string, not an int.
     */
    public static final String TYPE_AD_NONE = "-1";
    public static final String TYPE_AD_H5 = "0"; // H5
    public static final String TYPE_AD_SUBJECT = "1"; // 专题
    public static final String TYPE_CUSTOM_PAGE = "2"; // 自定义页面
    public static final String TYPE_OUT_URL = "3"; // 外链
    public static final String TYPE_WX_MINI_PROGRAM = "6"; // 微信小程序
}
