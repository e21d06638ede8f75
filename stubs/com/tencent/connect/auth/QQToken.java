/*
 * Stand-in for the QQ open SDK's token holder (com.tencent.connect.auth), which no registry
 * serves. It holds the app id only: no one is signed in.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
