/*
 * Holds the report and fetch endpoints as mutable static strings. setAddress replaces both base
 * addresses, and setEnvironment rebuilds the report and fetch URLs from the chosen base.
 * setAddress must therefore run before setEnvironment to have an effect. configAdress is built
 * once at class load and neither method changes it.
 */
package com.sylelix.innocommon.utils;

public class ServiceAddress {
    // 自动线上地址
    private static String environmentProd = "https://report.example";
    // 自动测试地址
  private static String environmentTest = "http://203.0.113.50:8031";

    /**
     * Starts as the full report URL, but setEnvironment later sets it to the bare base address.
     */
    private static String serviceAdress = environmentProd + "/v2/report";
    //get config的地址
    public static String configAdress = environmentProd + "/v1/config";

    public static String configKey = "";

    /**
     * 自动埋点设备信息获取接口
     */
    public static String autoDeviceInfo = serviceAdress;
    /**
     * 自动埋点配置信息获取接口
     */
    public static String autoFetchInfo = environmentProd + "/v2/fetch";
    /**
     * 圈圈信息上传
     */
    public static final String CIRCLE_UPLOAD_INFO_REALESE = "http://203.0.113.50:8003/v1/event/visual";
    public static final String CIRCLE_UPLOAD_INFO_TEST = "http://203.0.113.50:8003/v1/event/visual";

    public static void setAddress(String address) {
        // A null or empty address is ignored and leaves both bases unchanged.
        if (address != null && !address.equals("")) {
            environmentTest = address;
            environmentProd = address;
        }
    }

    /**
     * 是否按照测试环境，默认正式
     *
     * @param isTest
     */
    public static void setEnvironment(boolean isTest) {
        if (isTest) {
            serviceAdress = environmentTest;
        } else {
            serviceAdress = environmentProd;
        }

        // For a base B this gives B + "/v2/report" and B + "/v2/fetch".
        autoDeviceInfo = serviceAdress + "/v2/report";
        autoFetchInfo = serviceAdress + "/v2/fetch";
    }
}
