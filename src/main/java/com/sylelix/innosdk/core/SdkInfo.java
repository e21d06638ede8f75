package com.sylelix.innosdk.core;

/**
 * SDK 配置
 */
public class SdkInfo {
    private static String configValue = "";

    /**
     * 远程下发的配置串，未下发时为 ""
     */
    public static String getConfigValue() {
        return configValue;
    }

    public static void setConfigValue(String value) {
        configValue = value == null ? "" : value;
    }
}
