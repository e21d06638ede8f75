/*
 * Gson-serialized body for the update check. It carries the channel given to the constructor plus
 * the device model, brand and SDK level read from Build.
 */
package com.brinotia.component.upgrade;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class AppUpgradeRequest {


    @SerializedName("deviceModel")
    public String deviceModel;

    @SerializedName("deviceBrand")
    public String deviceBrand;

    /**
     * Holds the numeric API level, for example 30, not the release name.
     */
    @SerializedName("platformVersion")
    public int platformVersion;

    @SerializedName("channel")
    public String channel;

    public AppUpgradeRequest(String channel) {
        this.channel = channel;
        deviceModel = Build.MODEL;
        deviceBrand = Build.BRAND;
        platformVersion = Build.VERSION.SDK_INT;
    }


}
