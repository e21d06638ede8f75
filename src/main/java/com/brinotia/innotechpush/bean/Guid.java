package com.brinotia.innotechpush.bean;

/**
 * 更新用户资料后推送服务分配的 guid
 */
public class Guid {
    private String guid;

    public String getGuid() {
        return guid;
    }
}
