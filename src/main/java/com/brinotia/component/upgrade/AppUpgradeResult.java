/*
 * Gson model of the update-check data. The server sends isForce and isUpdate as integers, and the
 * boolean accessors read them as flags.
 */
package com.brinotia.component.upgrade;

import com.google.gson.annotations.SerializedName;

public class AppUpgradeResult {

    @SerializedName("isForce")
    public int isForce;

    @SerializedName("isUpdate")
    public int isUpdate;

    @SerializedName("upgradeInfo")
    public UpgradeInfo upgradeInfo;

    /**
     * A value of 1 gives true. A value of 0, a negative value, or a missing field (which leaves
     * the int at 0) gives false.
     */
    public boolean isForce(){
        return isForce > 0;
    }

    public boolean isUpdate(){
        return isUpdate > 0;
    }

    /**
     * fileSize is a long, so sizes above 2 GB parse without overflow.
     */
    public static class UpgradeInfo {
        @SerializedName("version")
        public String version;

        @SerializedName("fileSize")
        public long fileSize;

        @SerializedName("md5")
        public String md5;

        @SerializedName("downloadUrl")
        public String downloadUrl;

        @SerializedName("updateMessage")
        public String updateMessage;
    }
}
