package com.elvenor.advlib.__remote__.business.ExternalApi;

/**
 * 网页里的广告运营配置，以及网页打开时的地址与当前地址
 */
public class ExternalApiModel {
    public static String firstUrl = "";
    public static String currentUrl = "";

    /** 网页插屏：栏位、开关、每天次数上限与打开后的等待秒数 */
    public static class OperateInfo {
        public String slotid;
        public int isOn;
        public int maxTimes;
        public int startTime;
    }
}
