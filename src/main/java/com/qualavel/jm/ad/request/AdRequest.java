/*
 * Base of the ad loaders. requestAd stores the callback and arms a 1000 ms timer on mHandler.
 * Subclasses then report through onAdSuccess or onAdFail, which post the callback call to the main
 * looper. If isRequestSuccess is still false when the timer fires, isTimeOut is set and reqTimeOut
 * is posted. Success paths set isRequestSuccess rather than cancelling the timer, while failure
 * paths call cancelCountDown themselves so that no timeout follows the failure.
 */
package com.qualavel.jm.ad.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.callback.AdCallBack;

import java.util.List;

public abstract class AdRequest {
    protected Context mContext;
    protected AdCallBack mCallBack;
    protected AdChannelBean mAdChannelBean;
    protected boolean isRequestSuccess = false;
    private boolean isTimeOut = false;
    protected int mAdWidth, mAdHeight;
    protected Handler mHandler;

    public AdRequest(Context context, AdChannelBean adChannelBean) {
        this.mContext = context;
        this.mAdChannelBean = adChannelBean;
        // A no-argument Handler binds to the calling thread's Looper, so the constructor must run
        // on a thread that has one, and the timer fires on that thread.
        mHandler = new Handler();
    }

    /**
     * 请求广告，callback用于回调
     */
    public void requestAd(AdCallBack adCallBack) {
        this.mCallBack = adCallBack;
        startCountDown();//开始计时 超时后会回调到超时方法
    }

    /**
     * 设置广告尺寸
     *
     * @param adHeight
     */
    public void setAdHeight(int adHeight) {
        this.mAdHeight = adHeight;
    }

    /**
     * 设置广告尺寸
     *
     * @param adWidth
     */
    public void setAdWidth(int adWidth) {
        this.mAdWidth = adWidth;
    }

    public void setSize(int adWidth, int adHeight) {
        this.mAdWidth = adWidth;
        this.mAdHeight = adHeight;
    }

    /**
     * One instance is shared by startCountDown and cancelCountDown, because removeCallbacks
     * matches only this same Runnable.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isRequestSuccess) {
                isTimeOut = true;
                onTimeOut();//超时了
            }
        }
    };

    private void startCountDown() {
        mHandler.postDelayed(runnable, 1000L);//设置超时时间
    }

    public void cancelCountDown() {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * 广告请求成功！
     *
     * @param adEntityList
     */
    protected void onAdSuccess(final List<BaseAdEntity> adEntityList) {
        // A new main-looper Handler is used here, so delivery is on the main thread whichever
        // thread the SDK answers on. mCallBack is read when the message runs, not when it is
        // posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null)
                    mCallBack.reqSuccess(adEntityList);
            }
        });
    }

    /**
     * 广告请求失败
     *
     * @param errCode
     */
    public void onAdFail(final int errCode, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null)
                    mCallBack.reqFail(errCode, msg);
            }
        });
    }

    /**
     * 子类实现
     */
    protected abstract String getSdkAppId();

    /**
     * 广告超时
     */
    protected void onTimeOut() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.reqTimeOut();
                }
            }
        });
    }

    protected String getAppId() {
        // The channel's own app code wins when it is non-empty; otherwise the subclass supplies
        // the value.
        return !TextUtils.isEmpty(mAdChannelBean.getDspAppCode()) ? mAdChannelBean.getDspAppCode() : getSdkAppId();
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    /**
     * The value is only stored here; AdRequestImpl copies it onto its delegate.
     */
    private int requestType;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

}
