/*
 * Holds the lovers binding state returned by the server. The status codes 0, 1 and 2 map to
 * initial, waiting to bind and bound, and changeCause values 1 and 2 map to unbinding by the
 * partner and official unbinding. Other values match none of the checks. It also carries the bind
 * code, a skin key and the bound keyboard with its skins.
 */
package com.qualavel.client.pinyin.lovers.resp.bean;

import common.support.model.skin.CusSkinModule;

import java.util.List;

public class LoversStatusBean {
    public String bindCode;
    public int status;
    public String skinUniqKey;
    public LoversStatusKeyboard keyboard;

    //绑定后，对方的头像
    public String theOtherAvatar;
    //绑定后,对方名字
    public String theOtherName;
    //分享内容文案
    public String shareUrl;
    //解绑提示文案
    public String unbindNotificationMessage;
    //改变原因
    public int changeCause;

    //解绑 ---> 对方解绑
    public boolean unBundlingByOther(){
        return changeCause == 1;
    }
    //解绑 ---> 官方解绑
    public boolean unBundlingByOfficial(){
        return changeCause == 2;
    }
    //初始状态
    public boolean isInitStatus() {
        return status == 0;
    }

    //待绑定状态
    public boolean isWaitBindStatus() {
        return status == 1;
    }
    //绑定成功
    public boolean isBindSuccess(){
        return status == 2;
    }


    /**
     * Uses the same test as isBindSuccess, so it is true only when status is 2.
     */
    public boolean isBind() {
        return status == 2;
    }

    public class LoversStatusKeyboard{
        public int id;
        public String name;
        public List<CusSkinModule> skins;
    }
}
