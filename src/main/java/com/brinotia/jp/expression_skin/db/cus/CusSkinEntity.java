/*
 * Holds one cus_upload_skin row; CusSkinDao_Impl binds and reads these fields in column order,
 * starting with id.
 */
package com.brinotia.jp.expression_skin.db.cus;

public class CusSkinEntity {
    public long id;

    public int skinId;

    /**
     * 皮肤名字
     */
    public String name;

    public String uniqKey;

    public String detailNewUrl;

    public String detailPreviewUrl;

    public String materialDownloadUrl;

    public String userSkinId;

    public String customSkinId;
}
