package com.brinotia.innotechpush.bean;

/**
 * 客户端日志配置：是否上报，上报地址
 */
public class ClientLogConfig {
    private int log_open;
    private String log_url;

    public int getLog_open() {
        return log_open;
    }

    public String getLog_url() {
        return log_url;
    }
}
