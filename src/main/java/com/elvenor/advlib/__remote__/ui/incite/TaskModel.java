package com.elvenor.advlib.__remote__.ui.incite;

import java.io.IOException;

/**
 * 激励任务接口：向广告服务的加金币接口（serviceUrl + "/task/addcoin"）提交奖励。
 * serviceUrl 由宿主或测试设置；未设置时请求直接失败
 */
public class TaskModel {
    public static String serviceUrl;

    public void addCoin(AddCoinParams params, HttpLite.HttpCallback<ResponseBody> callback) {
        if (serviceUrl == null) {
            HttpLite.fail(callback, new IOException("no task service"));
            return;
        }
        HttpLite.postJson(serviceUrl + "/task/addcoin", params, ResponseBody.class, callback);
    }

    /** 加金币参数：coin 为旧字段，new_coin 为新字段 */
    public static class AddCoinParams {
        public String searchId;
        public String memberid;
        public int coin;
        public int new_coin;
        public int resourceType;
        public int moduleId;
        public int resourceId;
        public String extra;
    }
}
