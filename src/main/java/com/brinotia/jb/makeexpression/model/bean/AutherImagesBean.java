/*
 * Holds an author's avatar URL, name, user id and location, a reporting status code, and the
 * emotion bean used as the template.
 */
package com.brinotia.jb.makeexpression.model.bean;

import com.fennetec.modle.bean.EmotionBean;

public class AutherImagesBean {
    public String authorAvatarUrl;
    public String author;
    public String authorUserId;
    public String authorLocation;
    public int reportingStatus;
    public EmotionBean template;
}
