package com.elvenor.advlib.__remote__.core.proto.request;

/**
 * 随广告请求上送的穿山甲竞价 token
 */
public class CSJToken {
    private final String slotid;
    private final String token;

    public CSJToken(String slotid, String token) {
        this.slotid = slotid;
        this.token = token;
    }
}
