/*
 * Lazily creates one shared CloudInputHelper and declares the callbacks for delivering cloud input
 * results and cancelling a cloud request; the class holds no other state.
 */
package com.qualavel.client.pinyin.cloud;

import com.lib.pinyincore.Cloud;

/**
 * describe： 云输入Helper
 */
public class CloudInputHelper {

    /**
     * volatile so the double-checked lock in getInstance publishes the instance fully.
     */
    private static volatile CloudInputHelper cloudInputHelper;
    private static final String TAG = "CloudInputHelper";

    /**
     * 云输入回调监听
     */
    public interface OnCloudDataListener {
        //回调云输入数据
        void cloudCallBack(String pinyin, Cloud cloudBean);

        //取消云请求
        void cancelCloudRequest();
    }

    public static CloudInputHelper getInstance() {
        if (cloudInputHelper == null) {
            synchronized (CloudInputHelper.class) {
                if (cloudInputHelper == null) {
                    cloudInputHelper = new CloudInputHelper();
                }
            }
        }
        return cloudInputHelper;
    }

    /**
     * Private so getInstance is the only way to obtain the instance.
     */
    private CloudInputHelper() {

    }
}
