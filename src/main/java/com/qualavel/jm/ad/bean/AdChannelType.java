package com.qualavel.jm.ad.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 渠道类型 存在同名字符串区分定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdChannelType {
    //广点通
    int ADCHANNEL_GDT = 1;
    //头条
    int ADCHANNEL_TTAD = 2;
    //小米
    int ADCHANNEL_XIAOMI = 3;
    //百度
    int ADCHANNEL_BAIDU = 4;
    //有道
    int ADCHANEL_YOUDAO = 5;
    //9点
    int ADCHANEL_CPC = 6;
    //微信
    int ADCHANEL_WX = 7;
    //瑞狮 广告
    int ADCHANNEL_RUISHI = 8;
    //dotc 广告
    int ADCHANNEL_DOTC = 9;
    //网迈广告
    int ADCHANNEL_WANGMAI = 10;
    //sigmob 同玩广告
    int ADCHANNEL_TONGWAN = 11;
    //fsa 华采 广告
    int ADCHANNEL_FSA = 12;
    //askbid 华采 广告
    int ADCHANNEL_ASKBID_CPC = 13;
}
