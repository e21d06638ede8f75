/*
 * One portrait material entry: id, size, type, name, cover image URL and material image URL.
 */
package com.brinotia.jb.makeexpression.model.bean;

public class PortraitMaterial {
    public int id;
    public int materialSize;
    public int materialType;
    public String materialName;
    public String coverImgUrl;
    public String materialImgUrl;
}
