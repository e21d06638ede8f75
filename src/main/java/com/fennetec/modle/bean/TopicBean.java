package com.fennetec.modle.bean;

/**
 * 话题列表里的一项。
 */
public class TopicBean {
    public long id;
    public String name;
    public String description;
    public String coverUrl;
    public String coverUrlNew;
}
