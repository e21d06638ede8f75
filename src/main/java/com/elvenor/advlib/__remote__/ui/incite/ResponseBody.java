package com.elvenor.advlib.__remote__.ui.incite;

/**
 * 广告服务任务接口的应答：code（1 成功）与提示
 */
public class ResponseBody {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
