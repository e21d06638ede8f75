package com.elvenor.advlib.__remote__.ui.incite;

import java.io.Serializable;

/**
 * What ties a trace report to an ad request: its search id and the ad's position in the response.
 */
public class TraceRcvBean implements Serializable {
    private String searchid;
    private int index;

    public TraceRcvBean() {
    }

    public TraceRcvBean(String searchid, int index) {
        this.searchid = searchid;
        this.index = index;
    }

    public String getSearchid() {
        return searchid;
    }

    public int getIndex() {
        return index;
    }
}
