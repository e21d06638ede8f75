package com.elvenor.advlib.trdparty.unionset.network.biddingconfig;

import java.util.List;

/**
 * 穿山甲服务端竞价配置：参与竞价的代码位与取 token 的超时（毫秒）
 */
public class CSJBiddingConfig {
    private long timeout;
    private List<CSJBiddingItem> biddingList;

    public long getTimeout() {
        return timeout;
    }

    public List<CSJBiddingItem> getBiddingList() {
        return biddingList;
    }
}
