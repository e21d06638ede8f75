package com.qualavel.client.pinyin.personal.dict;

/**
 * 服务端为用户推荐的个性词库：名称和下载地址。
 */
public class PersonalDict {
    public String cikuName;
    public String cikuUrl;
}
