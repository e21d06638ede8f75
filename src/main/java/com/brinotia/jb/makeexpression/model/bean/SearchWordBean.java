package com.brinotia.jb.makeexpression.model.bean;

import java.util.List;

/**
 * 搜索词跳转配置（assets/jump_url.json 的一项）：key 为搜索词，keyList 为同义词，value 为跳转路由
 */
public class SearchWordBean {
    private String key;
    private String value;
    private List<String> keyList;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public List<String> getKeyList() {
        return keyList;
    }
}
