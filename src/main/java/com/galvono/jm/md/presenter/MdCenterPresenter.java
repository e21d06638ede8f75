/*
 * Runs a task and coupon center screen: it loads home data and daily tasks, reports a finished
 * task, claims a task reward, exchanges a coupon, plays a skin ad and opens skin or topic screens.
 * Each network call goes through CQRequestTool with an anonymous listener that fills the request
 * params and then sends the reply to the attached view. Every callback that calls the view first
 * returns early when no view is attached. The ad model is built once in the constructor and used
 * for each loadADData call, and the two subject actions share one helper that parses a task's
 * extConfig JSON.
 */
package com.galvono.jm.md.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.galvono.jm.md.modle.ExtConfigBean;
import com.galvono.jm.md.modle.MdCouponBean;
import com.galvono.jm.md.modle.MdTaskBean;
import com.galvono.jm.md.modle.TaskCodeBean;
import com.galvono.jm.md.modle.resp.ExChangeCouponResp;
import com.galvono.jm.md.modle.resp.MdHomeResp;
import com.galvono.jm.md.presenter.view.IMdCenterView;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.utils.RandomUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MdCenterPresenter extends BasePresenter<IMdCenterView> {

    /**
     * Created in the constructor and kept for the presenter's lifetime, so every ad load goes
     * through the same model.
     */
    private IAdvModel adModel;

    public MdCenterPresenter(Context context) {
        adModel = new AdvModelImpl(context, 2);
    }

    public void loadHomeData(Context context) {
        CQRequestTool.mdHomePageV1(context, MdHomeResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Joins the four task codes into one comma-separated value: List.toString gives
                // "[AD_VIDEO, SKIN_CHANGE, SUBJECT_COMMENT, SUBJECT_BROWSE]", and removing the
                // brackets and spaces leaves
                // "AD_VIDEO,SKIN_CHANGE,SUBJECT_COMMENT,SUBJECT_BROWSE".
                String mdTaskStr = Arrays.asList(TaskCodeBean.AD_VIDEO, TaskCodeBean.SKIN_CHANGE, TaskCodeBean.SUBJECT_COMMENT,
                        TaskCodeBean.SUBJECT_BROWSE).toString().replace("[", "").replace("]", "")
                        .replace(" ", "");
                params.put("centerTasks", mdTaskStr);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                // The listener is raw-typed, so the result is type-checked; a result of any other
                // type is dropped and the view hears nothing.
                if (result instanceof MdHomeResp) {
                    getView().loadDataSuccess(((MdHomeResp) result).data);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object failedResult) {
                if (getView() == null) {
                    return;
                }
                // Only the message reaches the view; the error code is dropped.
                getView().loadDataFail(errorMsg);
            }
        });
    }

    public void refreshTask(Context context) {
        CQRequestTool.mdDailyTask(context, MdHomeResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Builds the same centerTasks value as loadHomeData, so both requests ask for the
                // same task codes.
                String mdTaskStr = Arrays.asList(TaskCodeBean.AD_VIDEO, TaskCodeBean.SKIN_CHANGE, TaskCodeBean.SUBJECT_COMMENT,
                        TaskCodeBean.SUBJECT_BROWSE).toString().replace("[", "").replace("]", "")
                        .replace(" ", "");
                params.put("centerTasks", mdTaskStr);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof MdHomeResp) {
                    // The reply is parsed as MdHomeResp too, and its data goes to
                    // refreshTaskSuccess rather than loadDataSuccess.
                    getView().refreshTaskSuccess(((MdHomeResp) result).data);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object failedResult) {
                if (getView() == null) {
                    return;
                }
                getView().refreshTaskFailed(errorMsg);
            }
        });
    }

    public void completeMdTask(Context context, int taskEventId, int count) {
        CQRequestTool.completeMdTask(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // Only the event id is sent; count is never sent to the server and is only passed
                // back to the view on success.
                params.put("taskEventId", taskEventId);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                // Success is reported without checking the type or content of the result.
                getView().completeSuccess(count);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object failedResult) {
                if (getView() == null) {
                    return;
                }
                getView().completeFailed(errorMsg);
            }
        });
    }

    public void loadADData(Activity activity) {
        // The view hears playAdSuccess when the ad dialog is dismissed.
        adModel.loadSkinAdv(activity, 2, new IAdvModelCallback() {
            @Override
            public void onAdvDialogDismiss() {
                if (getView() == null) {
                    return;
                }
                getView().playAdSuccess();
            }
        });
    }

    public void gotoSkin(Context context) {
        ARouterManager.routerToSkinActivity(context);
    }

    public void subjectComment(Context context, String extConfig) {
        // Comment and browse tasks behave the same way: both open a topic screen through
        // gotoSubject.
        gotoSubject(context, extConfig);
    }

    public void subjectBrowse(Context context, String extConfig) {
        gotoSubject(context, extConfig);
    }

    public void exchangeCoupon(Context context, MdCouponBean bean) {
        CQRequestTool.exchangeCoupon(context, ExChangeCouponResp.class, new NetUtils.OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // getTaskEvent turns a missing event into an empty one, so the id sent is 0 rather
                // than a null dereference.
                params.put("taskEventId", bean.getTaskEvent().id);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                if (result instanceof ExChangeCouponResp) {
                    // The coupon id of the requested bean travels with the reply data, so the view
                    // can tell which coupon was exchanged.
                    getView().exchangeCouponSuccess(((ExChangeCouponResp) result).data, bean.couponId);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object failedResult) {
                if (getView() == null) {
                    return;
                }
                // The view gets the error code, the original bean and the failed result, so it can
                // react to each failure case.
                getView().exchangeCouponFailed(errorCode, errorMsg, bean, failedResult);
            }
        });
    }

    /**
     * position is never sent to the server; it is only handed back to the view on success to
     * identify the row.
     */
    public void drawDailyTask(Context context, MdTaskBean bean, int position) {
        CQRequestTool.drawDailyTask(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("taskEventId", bean.getTaskEvent().id);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                // Like the exchange call, the event id comes from getTaskEvent, so a task without
                // an event sends id 0.
                getView().drawDailyTaskSuccess(bean, position);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object failedResult) {
            }
        });
    }

    private void gotoSubject(Context context, String extConfig) {
        // A null or empty extConfig opens nothing.
        if (TextUtils.isEmpty(extConfig)) {
            return;
        }
        try {
            Gson gson = new Gson();
            // Expects JSON such as {"ids":[3,7],"time":15}: one of 3 or 7 is picked at random as
            // subject_id, and 15 goes along as subject_count_down.
            ExtConfigBean extConfigBean = gson.fromJson(extConfig, ExtConfigBean.class);
            List<Integer> ids = extConfigBean.ids;
            int time = extConfigBean.time;
            // When the JSON has no ids, ids is null and this line throws, so the catch below ends
            // the call without opening anything.
            if (ids.size() > 0) {
                Integer subjectId = RandomUtil.randomEle(ids);
                // The activity class is looked up by name at run time; if it can't be found, the
                // exception goes to the catch and nothing opens.
                Class cls = Class.forName("com.qualavel.jm.community.activity.CommunityTopicDetailActivity");
                Intent intent = new Intent(context, cls);
                intent.putExtra("subject_id", subjectId);
                intent.putExtra("subject_count_down", time);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}
