/*
 * One hot search topic with its id, name, description and recommended emotion images.
 */
package com.brinotia.jb.makeexpression.model.bean;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

public class HotSearchTopicBean {
    public long id;
    public String name;
    public String description;
    public List<EmotionBean> recommendImages;
}
