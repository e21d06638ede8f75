/*
 * Identifies a favourited image by its type code, upload id and image id.
 */
package com.brinotia.jb.makeexpression.model.bean;

public class FavorBean {
    public int imgType;
    public long uploadId;
    public long imgId;
}
