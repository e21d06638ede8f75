// Stand-in for the native typing engine's cloud association answer (server JSON).
package com.lib.pinyincore.cloud;

import java.util.List;

public class CloudFetchData {
    private long requestCounter;
    private List<Predict> predict;

    public long getRequestCounter() {
        return requestCounter;
    }

    public void setRequestCounter(long requestCounter) {
        this.requestCounter = requestCounter;
    }

    public List<Predict> getPredict() {
        return predict;
    }
}
