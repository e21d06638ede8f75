/*
 * Holds a list of EmotionBean images, which MoreAlbumProductResponse carries as data.
 */
package com.account.usercenter.bean;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

public class MoreAlbumProductBean {

    public List<EmotionBean> imageList;

}
