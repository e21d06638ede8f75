/*
 * Sends the lovers-keyboard network requests through CQRequestTool and passes the parsed results
 * to the attached ILoversSkinView. Each method sets its request parameters in an onParams
 * callback. On success it checks that a view is still attached, and usually that the response has
 * the expected type, before calling back. Failures are handled differently per request: the status
 * and use requests only show a toast, the list request shows a toast and reports failure to the
 * view, and the cancel request reports to the view without a toast.
 */
package com.brinotia.jp.expression_skin.lovers.persenter.impl;

import com.brinotia.jp.expression_skin.lovers.persenter.ILoversSkinView;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.lovers.resp.LoversSkinListResponse;
import com.qualavel.client.pinyin.lovers.resp.LoversStatusResponse;
import com.qualavel.client.pinyin.lovers.resp.UseLoversStatusResponse;
import com.qualavel.client.pinyin.lovers.resp.bean.LoversSkinListBean;
import com.qualavel.client.pinyin.lovers.resp.bean.LoversStatusBean;
import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoversSkinListPresenter extends BasePresenter<ILoversSkinView> {

    /**
     * Asks for the bind status and sends the caller's position. The view is called only when a
     * view is attached, the response is a LoversStatusResponse and its data is non-null; otherwise
     * the result is dropped with no callback.
     */
    public void queryBindStatus(final int position) {
        CQRequestTool.queryLoversKeyboardStatus(BaseApp.getContext(), LoversStatusResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams httpParams) {
                        httpParams.put("position", position);
                        return httpParams;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // The reply can arrive after the screen has detached, so the view is
                        // checked before anything else.
                        if (getView() == null) {
                            return;
                        }
                        if (!(response instanceof LoversStatusResponse)) {
                            return;
                        }
                        LoversStatusBean bean = ((LoversStatusResponse) response).data;
                        if (bean == null) {
                            return;
                        }
                        getView().loadLoversStatusSuccess(bean);
                    }

                    @Override
                    public void onFail(int statusCode, String httpMsg, Object error) {
                        // A failure is only shown as a toast. The view gets no callback and keeps
                        // whatever state it showed before.
                        ToastUtils.showSafeToast(BaseApp.getContext(), httpMsg);
                    }
                });
    }

    /**
     * Loads one page of lovers keyboards, 30 per page, and flattens their skins into one list for
     * the view.
     */
    public void loadLoverSkinList(final int page) {
        CQRequestTool.queryLoversKeyboard(BaseApp.getContext(), LoversSkinListResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams httpParams) {
                        httpParams.put("page", page);
                        httpParams.put("size", 30);
                        return httpParams;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (getView() == null) {
                            return;
                        }
                        if (!(response instanceof LoversSkinListResponse)) {
                            return;
                        }
                        LoversSkinListBean bean = ((LoversSkinListResponse) response).data;
                        // Null data returns with no callback at all. An empty keyboard list, by
                        // contrast, reports loadSkinListFail.
                        if (bean == null) {
                            return;
                        }
                        List<LoversSkinListBean.LoverSkinList> beans = bean.keyboards;
                        // A missing or empty keyboards list counts as failure, the same as a list
                        // where no keyboard passes the filter below.
                        if (beans != null && beans.size() > 0) {
                            List<CusSkinModule> datas = new ArrayList<>();
                            for (LoversSkinListBean.LoverSkinList l : beans) {
                                // Only keyboards with exactly two skins are kept, so the flat list
                                // holds skins in pairs. For example, keyboards with 2, 1 and 2
                                // skins give 4 entries: the first pair, then the third.
                                if (l.skins != null && l.skins.size() == 2) {
                                    datas.addAll(l.skins);
                                }
                            }
                            if (datas.size() <= 0) {
                                getView().loadSkinListFail();
                                return;
                            }

                            getView().loadSkinListSuccess(datas);
                        } else {
                            getView().loadSkinListFail();
                        }

                    }

                    @Override
                    public void onFail(int statusCode, String httpMsg, Object error) {
                        // The toast uses the application context, so it appears even when the view
                        // has detached. Only the view callback depends on the attach check.
                        ToastUtils.showSafeToast(BaseApp.getContext(), httpMsg);
                        if (getView() == null) {
                            return;
                        }
                        getView().loadSkinListFail();
                    }
                });
    }

    /**
     * Sends the cancel request with no extra parameters. Success is reported without reading the
     * response body, and failures pass the server message to the view instead of showing a toast.
     */
    public void cancelLoversKeyboard() {
        CQRequestTool.cancelLoversKeyboard(BaseApp.getContext(), BaseResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public void onSuccess(Object response) {
                        if (getView() == null) {
                            return;
                        }
                        getView().cancelSuccess();
                    }

                    @Override
                    public void onFail(int statusCode, String httpMsg, Object error) {
                        if (getView() == null) {
                            return;
                        }
                        getView().cancelFail(httpMsg);
                    }

                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        return params;
                    }
                });
    }

    /**
     * Selects the lovers keyboard identified by skinUniqKey, which is sent as a POST parameter.
     */
    public void useLoversKeyboard(final String skinUniqKey) {
        CQRequestTool.useLoversKeyboard(BaseApp.getContext(), UseLoversStatusResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("skinUniqKey", skinUniqKey);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (getView() == null) {
                            return;
                        }
                        if (!(response instanceof UseLoversStatusResponse)) {
                            return;
                        }
                        // data is forwarded even when it is null. Only the response type is
                        // checked.
                        UseLoversStatusBean bean = ((UseLoversStatusResponse) response).data;
                        getView().userLoversKeyboardSuccess(bean);
                    }

                    @Override
                    public void onFail(int statusCode, String httpMsg, Object error) {
                        // A failure is only shown as a toast. The view gets no callback.
                        ToastUtils.showSafeToast(BaseApp.getContext(), httpMsg);
                    }
                });
    }
}
