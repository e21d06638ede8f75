/*
 * Backs two lists: the user's own expressions, fetched 40 per page, and the portrait sets from
 * getAppSwapSuits, plus reordering and deleting entries in each. Every request goes through
 * CQRequestTool: GET calls fill HttpParams, and POST calls fill a HashMap body. Callbacks reach
 * the IPortraitView only while mIsOnDestroy is false and getView() is not null. Empty or failed
 * loads are passed on as null, so the view handles a single case, and failed deletions also show a
 * toast whatever the guard says.
 */
package com.brinotia.jb.makeexpression.presenter;

import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.model.PortraitExpressionResponse;
import common.support.model.PortraitList;
import common.support.model.PortraitType;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PortraitPresenter extends BasePresenter<IPortraitView> {

    /**
     * Set by onDestroy and never reset in this class, so once onDestroy runs, no later callback of
     * this instance reaches a view.
     */
    private boolean mIsOnDestroy = false;
    /**
     * Page size sent with every getMyOwnerExpression call; for page 3 the server gets page=3 and
     * size=40.
     */
    private int SIZE = 40;

    public void getMyOwnerExpression(final int page) {
        CQRequestTool.getTypingList(BaseApp.getContext(),
                GetExpressionResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("page", page);
                        params.put("size", SIZE);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (!mIsOnDestroy && getView() != null) {
                            GetExpressionResponse response = (GetExpressionResponse) result;
                            // A null response, null data and an empty list all become null for the
                            // view.
                            if (response == null || response.getData() == null || response.getData().size() <= 0) {
                                getView().showMyExpressionData(null);
                            } else {
                                getView().showMyExpressionData(response.getData());
                            }
                        }
                    }

                    @Override
                    public void onFail(int resultCode, String errorMsg, Object result) {
                        if (!mIsOnDestroy && getView() != null) {
                            getView().showMyExpressionData(null);
                        }
                    }
                });
    }

    /**
     * rankIdList carries the full new order in the POST body. position is not sent; it is handed
     * back unchanged to moveSuccess so the view knows which item moved.
     */
    public void reOrderMakingExpression(final List<Integer> rankIdList, final int position) {
        CQRequestTool.reOrderMakingExpression(BaseApp.getContext(),
                BaseResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("rankIdList", rankIdList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (!mIsOnDestroy && getView() != null) {
                            getView().moveSuccess(position);
                        }
                    }

                    @Override
                    public void onFail(int resultCode, String errorMsg, Object result) {
                        if (!mIsOnDestroy && getView() != null) {
                            getView().moveFail();
                        }
                    }
                });
    }

    /**
     * Image ids and upload ids are sent as two separate lists in one body, under "imgIdList" and
     * "uploadIdList"; neither list is checked for emptiness here.
     */
    public void deleteMyExpression(final List<String> imgIdList, final List<Long> uploadLists) {
        CQRequestTool.deleteTemplate(BaseApp.getContext(),
                BaseResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("imgIdList", imgIdList);
                        params.put("uploadIdList",uploadLists);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (!mIsOnDestroy && getView() != null) {
                            getView().deleteSuccess();
                        }
                    }

                    @Override
                    public void onFail(int resultCode, String errorMsg, Object result) {
                        // The toast comes before the guard, so it appears even after onDestroy; it
                        // uses the application context, not the view.
                        ToastUtils.showToast(BaseApp.getContext(), "删除失败");
                        if (!mIsOnDestroy && getView() != null) {
                            getView().deleteFail();
                        }
                    }
                });
    }

    /**
     * 获取我的套图
     */
    public void requestPortraitExpression() {
        // onParams returns the parameters unchanged, so this request adds no values of its own.
        CQRequestTool.getAppSwapSuits(BaseApp.getContext(), PortraitExpressionResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (!mIsOnDestroy && getView() != null) {
                            PortraitExpressionResponse response = (PortraitExpressionResponse) result;
                            // A missing data object, a missing list and an empty list all yield
                            // null for the view.
                            if (response == null || response.data == null || response.data.list == null
                                    || response.data.list.size() <= 0) {
                                getView().showPortraitData(null);
                            } else {
                                getView().showPortraitData(response.data.list);
                            }
                        }
                    }

                    @Override
                    public void onFail(int resultCode, String errorMsg, Object result) {
                        if (!mIsOnDestroy && getView() != null) {
                            getView().showPortraitData(null);
                        }
                    }
                });
    }

    public void deletePortraitExpression(final List<PortraitList> queryList) {
        // Null or empty input returns at once, with no request and no view callback.
        if (queryList == null || queryList.size() <= 0) return;
        // Each PortraitList is reduced to a PortraitType that holds its suitId as id and its type.
        // For example, two selected sets give a delList of two entries in the same order. The list
        // is final so the listener can read it.
        final List<PortraitType> deletes = new ArrayList<>();
        for (PortraitList list: queryList) {
            PortraitType type = new PortraitType();
            type.id = list.suitId;
            type.type = list.type;
            deletes.add(type);
        }
        CQRequestTool.deleteAppSwapSuits(BaseApp.getContext(),
                BaseResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("delList", deletes);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (!mIsOnDestroy && getView() != null) {
                            // deleteSuccess and deleteFail are shared with deleteMyExpression, so
                            // the callback alone does not tell the view which list the deletion
                            // came from.
                            getView().deleteSuccess();
                        }
                    }

                    @Override
                    public void onFail(int resultCode, String errorMsg, Object result) {
                        ToastUtils.showToast(BaseApp.getContext(), "删除失败");
                        if (!mIsOnDestroy && getView() != null) {
                            getView().deleteFail();
                        }
                    }
                });
    }

    /**
     * Unlike PortraitHomePresenter, this class has no call that re-enables the callbacks.
     */
    public void onDestroy() {
        mIsOnDestroy = true;
    }
}
