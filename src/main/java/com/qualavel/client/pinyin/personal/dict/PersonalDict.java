package com.qualavel.client.pinyin.personal.dict;

/**
 * 服务端为用户推荐的个性词库的下载地址。
 */
public class PersonalDict {
    public String cikuUrl;
}
