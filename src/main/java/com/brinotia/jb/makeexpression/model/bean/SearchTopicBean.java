/*
 * A search topic with id, name, cover URL and description, whose string fields are initialized
 * non-null.
 */
package com.brinotia.jb.makeexpression.model.bean;

public class SearchTopicBean {
    public long id;
    public String name = "";
    public String coverUrl = "";
    public String description = "";
}
