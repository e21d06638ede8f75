/*
 * Holds the response for a skin category page: a default skin list, multi-image category groups
 * and an ad-entry flag. hasAd is true only when showAdPos is positive.
 */
package common.support.model.skin;

import common.support.model.BaseResponse;

import java.util.List;

public class SkinCategoryResponse extends BaseResponse{


    public SkinCategoryData data;

    public class SkinCategoryData{
        /*默认数据*/
        public List<CusSkinModule> list;
        /*多图数据*/
        public List<SkinCategoryMode> skinModuleList;
        /**
         * 是否展示广告入口 0-->不展示
         */
        public int showAdPos;

        public boolean hasAd() {
            return showAdPos > 0;
        }
    }
}
