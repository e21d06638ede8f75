/*
 * Response body for the subject image browser, with a main image and a list of further images,
 * both held as EmotionBean.
 */
package com.qualavel.duoduo.square.topic.module;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.List;

public class SubjectBrowserResponse extends BaseResponse {

    public SubjectBrowser data ;

    public class SubjectBrowser {
        public EmotionBean image ;
        public List<EmotionBean> otherImages ;
    }

}
