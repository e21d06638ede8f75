/*
 * A hot search word paired with the path it links to.
 */
package com.brinotia.jb.makeexpression.model.bean;

public class SearchHotBean {
    public String word;
    public String url;//跳转路径
}
