/*
 * Requests cloud suggestions for the current input and reports them through one shared listener,
 * and runs a one-shot delay that signals the same listener when it expires. Each request is
 * stamped with its start time in milliseconds, and the stamp is sent with the request. A success
 * is delivered only when the response carries back the same stamp, so answers to requests
 * overtaken by a newer one are dropped; failures are passed on without that check. The timer is a
 * Handler that posts itself, and startTimer cancels any pending run before scheduling a new one.
 */
package com.qualavel.client.pinyin.cloud;

import android.os.Handler;

import com.lib.pinyincore.CQAppRequestTool;
import com.lib.pinyincore.cloud.CloudFetchData;
import com.lib.pinyincore.cloud.CloudFetchResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.NetUtils;

public class CloudFetchHelper {

    public static final String TAG = "CloudFetchHelper";
    /**
     * Lazily created singleton; volatile lets the double-checked lock in getInstance publish it
     * fully.
     */
    private static volatile CloudFetchHelper fetchHelper;
    private long requestCounter;//本次请求标识（发起时间）
    private OnCloudFetchDataListener onCloudFetchDataListener;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * first calls getInstance, which must have one.
     */
    public CloudFetchTimer cloudFetchTimer = new CloudFetchTimer();

    public interface OnCloudFetchDataListener {
        void cloudFetchCallBack(CloudFetchData cloudFetchData);

        void cloudFetchFail(String msg);

        void cloudFetchTimerCallBack(String countStr);
    }

    public static CloudFetchHelper getInstance() {
        if (fetchHelper == null) {
            synchronized (CloudInputHelper.class) {
                if (fetchHelper == null) {
                    fetchHelper = new CloudFetchHelper();
                }
            }
        }
        return fetchHelper;
    }

    public void setOnCloudFetchDataListener(OnCloudFetchDataListener onCloudFetchDataListener) {
        this.onCloudFetchDataListener = onCloudFetchDataListener;
    }

    private CloudFetchHelper() {

    }

    /**
     * 请求云采集参数
     *
     * @param newSrcStr
     */
    public void requestCloudFetch(String newSrcStr, String preNum, String preContent) {
        // Overwrites the stamp, making any earlier request's response stale.
        requestCounter = System.currentTimeMillis();
        CQAppRequestTool.postCloudThinkFetch(BaseApp.getContext(), CloudFetchResponse.class,
                newSrcStr,preNum,preContent,new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        CloudFetchResponse response = (CloudFetchResponse) object;
                        if (response != null) {
                            if (onCloudFetchDataListener != null) {
                                CloudFetchData data = response.getData();
                                if (data != null) {
                                    // Drops responses whose echoed stamp is not the latest
                                    // request's.
                                    if (requestCounter == data.getRequestCounter()){
                                        onCloudFetchDataListener.cloudFetchCallBack(data);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object object) {
                        // Failures carry no stamp check, so a failure of an older request still
                        // reaches the listener.
                        if (onCloudFetchDataListener != null) {
                            onCloudFetchDataListener.cloudFetchFail(msg);
                        }
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // Request parameters pass through unchanged.
                        return params;
                    }
                },requestCounter);
    }

    //Handler做定时
    public class CloudFetchTimer extends Handler implements Runnable {
        private boolean mTimerPending = false;

        CloudFetchTimer() {
        }

        public void startTimer(long delay) {
            // Cancels any pending run first so at most one is queued.
            cloudFetchTimer.removeTimer();
            postDelayed(this, delay);
            mTimerPending = true;
        }

        /**
         * Returns true only if a run was pending and has been cancelled.
         */
        boolean removeTimer() {
            if (mTimerPending) {
                mTimerPending = false;
                removeCallbacks(this);
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            // Fires the listener with the fixed text "1", then clears the pending flag so
            // removeTimer finds nothing to cancel.
            if (onCloudFetchDataListener != null) {
                onCloudFetchDataListener.cloudFetchTimerCallBack("1");
            }
            mTimerPending = false;
        }
    }

}
