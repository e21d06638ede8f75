package com.elvenor.advlib.trdparty.unionset.network;

import java.util.List;

/**
 * 站内push配置：开关、栏位与每天的展示时间点（当天使用时长，秒）
 */
public class PushConfigEntity {
    public int isOn;
    public String slotid;
    public List<Integer> interval;
}
