/*
 * Response model for a font list, with a factory for the built-in default entry, which is marked
 * by isDefault and the sentinel id.
 */
package common.support.model.font;

import common.support.model.BaseResponse;

import java.util.List;

public class FontModule extends BaseResponse {

    public static long DEFAULT_ID = -1;

    public List<SkinFont> data;

    /**
     * Returns a fresh entry per call with only isDefault and id set; name, URLs and fontPath are
     * left null.
     */
    public static SkinFont defaultFont() {
        SkinFont defaultFont = new SkinFont();
        defaultFont.isDefault = true;
        defaultFont.id = DEFAULT_ID;
        return defaultFont;
    }

    public static class SkinFont {
        /**
         * 字体资源id
         */
        public long id;
        /**
         * 字体描述
         */
        public String name;
        /**
         * 材料资源id
         */
        public long materialId;
        /**
         * 预览图资源id
         */
        public long previewImgId;
        /**
         * 材质资源链接
         */
        public String materialUrl;
        /**
         * 预览图链接
         */
        public String previewImgUrl;
        public boolean newAdd;

        /**
         * 当前字库资源下载到本地对应的存储路径
         */
        public String fontPath;

        public boolean isDefault;
    }
}
