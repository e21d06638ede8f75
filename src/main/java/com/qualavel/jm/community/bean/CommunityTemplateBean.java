/*
 * Wraps the list of EmotionBean items returned as template data.
 */
package com.qualavel.jm.community.bean;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

public class CommunityTemplateBean {

    public List<EmotionBean> list;

}
