/*
 * Reports completion of the named tasks to the server until a stored flag for that task turns
 * false. Each type string is both the request's taskTypeEnum value and its preference key.
 */
package common.support.tools;

import common.support.base.BaseApp;
import common.support.model.PullReportMode;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

//上报拉新任务完成情况
public final class PullNewReport {

    public static final String SEND_YUDAN = "SEND_YUDAN";//发预单
    public static final String MAKE_XIJING = "MAKE_XIJING";//制作喜鲸视频
    public static final String SET_SKIN = "SET_SKIN";//换肤
    public static final String SEND_BIAOQING = "SEND_BIAOQING";//发送表情包


    public static void pushReport(final String type) {
        // Nothing is sent for a logged-out user or when the type's stored flag is false.
        if (!UserUtils.isLogin()) return;
        if (!isReport(type)) return;
        CQRequestTool.pullNewReport(BaseApp.getContext(), PullReportMode.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("taskTypeEnum", type);
                return params;
            }
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    PullReportMode pullReportMode = (PullReportMode) o;
                    // The server's data value becomes the new flag, so a false value stops further
                    // reports of this type.
                    updateReportStatus(type, pullReportMode.data);
                }
            }
            @Override
            public void onFail(int errorCode, String result, Object o) {
                // A failed request keeps the flag true, so the next call tries again.
                updateReportStatus(type, true);
            }
        });
    }


    /*获得当前状态*/
    public static boolean isReport(String type) {
        // Defaults to true, so a type that has never been stored gets reported.
        return SPUtils.getBoolean(BaseApp.getContext(), type, true);
    }

    /*更新状态*/
    public static void updateReportStatus(String type, boolean flag) {
        SPUtils.putBoolean(BaseApp.getContext(), type, flag);
    }
}
