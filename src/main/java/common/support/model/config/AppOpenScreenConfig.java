/*
 * Open-screen ad settings; initializers give defaults of enable 1, countdown 5 and request timeout
 * 3.
 */
package common.support.model.config;

/**
 * 开屏广告配置
 */

public class AppOpenScreenConfig {

    public int enable = 1;
    public int coldStartOpenScreenInterval;
    public int hotStartOpenScreenInterval;
    public int countdown = 5;
    public int requestTimeout = 3;

}
