/*
 * Carries the type code and id of one image for a lookup.
 */
package com.brinotia.jb.makeexpression.model.bean;

/**
 * 用于图片类型查询 本地、云端
 */
public class ExistingImageType {
    public int imgType;
    public long imgId;
}
