/*
 * Details of one material: id, image URL, name and material URL.
 */
package com.brinotia.jb.makeexpression.model.bean;

public class MaterialInfoBean {
    public long id;
    public String imgUrl;
    public String name;
    public String materialUrl;

}
