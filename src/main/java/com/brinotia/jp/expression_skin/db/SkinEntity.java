/*
 * Holds one skin record as public mutable fields; the skin table built in SkinDatabase_Impl has
 * one column per field, with snake_case names.
 */
package com.brinotia.jp.expression_skin.db;

public class SkinEntity {
    public long id;

    public int skinId;

    /**
     * 皮肤名字
     */
    public String name;

    /**
     * 图集唯一标识
     */
    public String uniqKey;

    /**
     * 图集作者
     */
    public String author;

    public String materialName;

    public int rank;

    public String recommendPreviewUrl;

    public String detailPreviewUrl;

    public String materialDownloadUrl;

    public String materialLocalPath;

    public int status;

    /**
     * initData stores -1 here for the default skin.
     */
    public long createTime;

    /**
     * 版本号
     */
    public String skinVersion;

    public String userId;
}
