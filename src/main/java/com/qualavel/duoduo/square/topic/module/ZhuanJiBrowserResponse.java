/*
 * Response body for the album browser, holding the album image, the other images and an int flag
 * set from isFavor.
 */
package com.qualavel.duoduo.square.topic.module;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.List;

public class ZhuanJiBrowserResponse extends BaseResponse {

    public ZhuanJiBrowser data ;

    public class ZhuanJiBrowser {
        public EmotionBean albumImage ;
        public List<EmotionBean> otherImages ;
        public int isFavor ; // 是否喜欢
    }

}
