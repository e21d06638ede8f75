/*
 * Reports a banner click for the given id through CQRequestTool, adding the id as a request
 * parameter and logging the outcome under the "Banner" tag.
 */
package common.support.tools;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.Logger;

public class ReportHelper {
    public static void onUploadApi(String id) {
        CQRequestTool.upLoadBannerClickData(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", id);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                Logger.i("Banner", "onUploadApi onSuccess");
            }

            @Override
            public void onFail(int code, String errorMsg, Object response) {
                // Failures are only logged and never reach the caller, so a lost click report goes
                // unnoticed by callers.
                Logger.i("Banner", errorMsg);
            }
        });
    }
}
