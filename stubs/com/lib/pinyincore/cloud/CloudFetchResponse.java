// Stand-in for the native typing engine's cloud association response wrapper (server JSON).
package com.lib.pinyincore.cloud;

public class CloudFetchResponse {
    private CloudFetchData data;

    public CloudFetchData getData() {
        return data;
    }
}
