/*
 * Requests operation-position banner data and passes each result to an optional listener. The
 * full-list request keeps the latest response in a static field and saves it as JSON in shared
 * preferences. The per-position request only forwards its result.
 */
package common.support.utils;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.banner.BusinessResponse;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;

public class BannerUtils {

    private static final String CONFIG_KEY = "BANNER_DATA";
    /**
     * Set only by a full-list fetch with a non-null result or by saveBannerData. It is never
     * reloaded from preferences, so it is null in a new process until one of those runs.
     */
    private static BusinessResponse bannerListData;

    public static void fetchNewBannerData(Context context,final IGetResultListener listener) {
        CQRequestTool.operatePositionList(context, BusinessResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onFail(int rc, String rm, Object object) {
                if(listener != null){
                    listener.fial(object);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // A null success result skips caching but is still passed to listener.success.
                if (data != null){
                    bannerListData = (BusinessResponse) data;
                    saveBannerData(bannerListData);
                }
                if (listener != null){
                    listener.success(data);
                }
            }
        });
    }

    /**
     * location is passed on to the request tool, and the response is not cached.
     */
    public static void fetchNewBannerByPosition(Context context,final IGetResultListener listener,int location) {
        CQRequestTool.operatePositionInfo(context, BusinessResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onFail(int rc, String rm, Object object) {
                if(listener != null){
                    listener.fial(object);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (listener != null){
                    listener.success(data);
                }
            }
        }, location);
    }

    /**
     * Removes and then rewrites the preference key on the calling thread, unlike the pooled write
     * in ABTestUtils.saveConfig.
     */
    public static void saveBannerData(final BusinessResponse config) {
        SPUtils.remove(BaseApp.getContext(), CONFIG_KEY);
        String configJson = JsonUtil.jsonFromObject(config);
        SPUtils.put(BaseApp.getContext(), CONFIG_KEY, configJson);
        bannerListData = config;
    }


    /**
     * Returns the stored JSON text unparsed, or the default when nothing has been saved.
     */
    public static String getStringBannerData(){
        return SPUtils.getString(BaseApp.getContext(),CONFIG_KEY,"");
    }

    public static BusinessResponse getBannerData(){
        return bannerListData;
    }

}
