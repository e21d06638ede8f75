/*
 * One material category: a display name and an integer type code.
 */
package com.brinotia.jb.makeexpression.model.bean;

public class MaterialCategoriesBean {
    public String name;
    public int type;
}
