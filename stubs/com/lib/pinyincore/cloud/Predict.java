// Stand-in for the native typing engine's cloud association prediction (server JSON).
package com.lib.pinyincore.cloud;

import com.lib.pinyincore.JavaCloudAssociativeItem;

import java.util.List;

public class Predict {
    private String cond;
    private List<JavaCloudAssociativeItem> cands;

    public String getCond() {
        return cond;
    }

    public List<JavaCloudAssociativeItem> getCands() {
        return cands;
    }
}
