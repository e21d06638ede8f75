package com.elvenor.advlib.__remote__.core.proto.response;

/**
 * 广告服务返回的穿山甲竞价结果：胜出的代码位、广告物料标记与价格
 */
public class CSJBiddingResponse {
    private String slotid;
    private String adm;
    private int price;

    public String getSlotid() {
        return slotid;
    }

    public String getAdm() {
        return adm;
    }

    public int getPrice() {
        return price;
    }
}
