/*
 * Response wrapper that lists key press styles. Each SkinPress gives a preview image, a material
 * and a keyboard background image, each as an id plus a URL.
 */
package com.brinotia.jp.expression_skin.modle;

import common.support.model.BaseResponse;

import java.util.List;

public class CusSkinPressModule extends BaseResponse {
    public List<SkinPress> data;

    public static class SkinPress {

        public long id;
        public String name;
        public long previewImgId;
        public String previewImgUrl;
        public long materialId;
        public String materialUrl;
        /**
         * Stays false unless whoever fills the object sets it.
         */
        public boolean newAdd = false;

        public long keyboardBackImgId;
        public String keyboardBackImgUrl;
        private int status;
    }
}
