package com.qualavel.client.pinyin.personal.dict;

import common.support.model.BaseResponse;

/**
 * 云端同步的用户词库：下载地址、上次上传时间和服务器当前时间。
 */
public class SyncDictInfoResponse extends BaseResponse {
    public SyncDictInfo data;

    public static class SyncDictInfo {
        public String cikuUrl;
        public long uploadTimestamp;
        public long currentTimestamp;
    }
}
