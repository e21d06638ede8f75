/*
 * Groups the request payload shapes for a custom skin: font, animation and keyboard style entries.
 */
package com.brinotia.jp.expression_skin.modle;

public class CusSKinReq {

    /**
     * Static nested classes, so each DTO can be created without a CusSKinReq instance.
     */
    public static class SkinFontDTO {
        public long id;
        public long materialId;
    }

    public static class SkinAnimateDTO {
        public boolean newAdd;
        public int random;
        public int showMax;
        public long materialId;
        public int type;
        public String uniqKey;
    }
    public static class KeyboardStyleDTO {
        public long id;
        public long materialId;
        public int styleBlur;
    }
}
