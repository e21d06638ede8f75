// Stand-in for the Huawei push SDK's data message (HMS Push Kit): the data payload it carries.
package com.huawei.hms.push;

public class RemoteMessage {

    private final String data;

    /**
     * Built from the data string here; the library builds it from a Bundle.
     */
    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
