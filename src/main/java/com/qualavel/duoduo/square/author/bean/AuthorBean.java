/*
 * Holds the author home payload as public fields that callers read directly: the profile, three
 * counters, four lists (skins, emotion images, topics, albums) and share data. No field has an
 * initializer, so objects and lists stay null unless set.
 */
package com.qualavel.duoduo.square.author.bean;

import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.ShareBean;
import com.qualavel.duoduo.square.main.model.TopicItem;

import common.support.model.skin.CusSkinModule;

import java.util.List;

public class AuthorBean  {
    //个人的基本信息
    public AuthorInfo profileDto;

    //作者发送的,收藏的，以及总浏览量等统计数据
    public int totalSendCount;
    public int totalFavouriteCount;
    public int totalVisitCount;

    //皮肤列表
    public List<CusSkinModule> skinList;

    //表情图片列表
    public List<EmotionBean> imageList;

    //话题列表
    public List<TopicItem> topicList;

    //形象专辑信息列表
    public List<AuthAlbumBaseBean> ipAlbumList;


    //分享信息
    public ShareBean shareInfo;
}
