/*
 * Caches one banner entry and hands it to a single registered listener. The entry comes from
 * memory when present, or else from one fetch through BannerUtils that keeps the first item of the
 * response. The instance is a process-wide singleton, so every caller shares the cached entry and
 * the listener until clearData resets the cache. It also stores a day stamp when the entrance is
 * closed, and clearRecord uses that stamp to decide whether showing may resume.
 */
package com.qualavel.client.pinyin.window.banner;

import android.content.Context;
import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.net.IGetResultListener;
import common.support.utils.BannerUtils;
import common.support.utils.DateUtils;
import common.support.utils.SPUtils;

import java.util.List;

public class KeyboardBannerWindowHelper {
    private BusinessBean mBusinessBean;
    private BannerListener bannerListener;

    public interface BannerListener{
        void banner(BusinessBean businessBean);
    }

    private KeyboardBannerWindowHelper() {
    }

    public static KeyboardBannerWindowHelper getInstance() {
        return Inner.INSTANCE;
    }

    public void setBannerListener(BannerListener listener){
        this.bannerListener = listener;
    }

    /**
     * When an entry is cached, the listener is called at once. Otherwise it fires only after a
     * successful response with at least one item. A failed or empty response leaves the cache
     * null, so the next call fetches again.
     */
    public void requestBannerPosition(Context context) {
        if (mBusinessBean != null) {
            if(bannerListener != null)bannerListener.banner(mBusinessBean);
        }else {
            BannerUtils.fetchNewBannerByPosition(context, new IGetResultListener() {
                @Override
                public void success(Object result) {
                    if (result instanceof BusinessResponse) {
                        List<BusinessBean> data = ((BusinessResponse) result).getData();
                        if (data != null && data.size() > 0) {
                            // Only the first entry is kept, and later entries are ignored.
                            setBusinessBean(data.get(0));
                            if(mBusinessBean!= null ){
                                if(bannerListener != null)bannerListener.banner(mBusinessBean);
                            }
                        }
                    }
                }

                @Override
                public void fial(Object result) {

                }
            },20);
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that happen once.
     */
    static class Inner {
        private static final KeyboardBannerWindowHelper INSTANCE = new KeyboardBannerWindowHelper();

        private Inner() {
        }
    }

    public void setBusinessBean(BusinessBean businessBean) {
        this.mBusinessBean = businessBean;
    }

    public void clearData(){
        setBusinessBean(null);
    }

    public void recordLastCloseTime() {
        SPUtils.putString(BaseApp.getContext(), "KEY_CLOSE_CASH_ENTRANCE_V2", DateUtils.getStringDateShort());
    }

    /**
     * 清除记录，可以展示悬浮框
     */
    public boolean clearRecord() {
        String lastTime = SPUtils.getString(BaseApp.getContext(), "KEY_CLOSE_CASH_ENTRANCE_V2", "");
        if (TextUtils.isEmpty(lastTime)) {
            return true;
        } else {
            // A stamp from recordLastCloseTime that is one or more days old is erased, so later
            // calls return true straight away through the empty branch. A same-day stamp keeps
            // returning false.
            long days = DateUtils.getDays(DateUtils.getStringDateShort(), lastTime);
            if (days >= 1) {
                SPUtils.putString(BaseApp.getContext(), "KEY_CLOSE_CASH_ENTRANCE_V2", "");
                return true;
            }
        }
        return false;
    }
}
