/*
 * Sends a match query built from a SearchMatchRequest through CQRequestTool and turns the reply
 * into a single listener callback. Each method puts position and tag into the HTTP params, and V2
 * also adds sourceType. Only the first entry of the returned match list is inspected. A skin match
 * is routed through BannerRoute in place and an empty-skin match reports success with null. Other
 * outcomes, including a network failure, a reply of the wrong type or an empty list, go to fial
 * with the raw data. V2 adds two success paths that hand back the match bean itself: non-app skin
 * requests, and matches with needGoOn set.
 */
package com.brinotia.jb.makeexpression.presenter;

import android.content.Context;

import com.brinotia.jb.makeexpression.model.bean.SearchMatchBean;
import com.brinotia.jb.makeexpression.model.bean.SearchMatchRequest;
import com.brinotia.jb.makeexpression.model.response.SearchMatchResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.widget.banner.BannerRoute;

public class SearchPresenter implements ISearchPresenter {
    @Override
    public void searchMatch(final Context context, final SearchMatchRequest request, final IGetResultListener listener) {
        CQRequestTool.searchMatch(context, SearchMatchResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("position", request.position);
                params.put("tag", request.tag);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // Nothing is reported when the listener or context is missing, so the caller gets
                // neither success nor fial in that case.
                if (listener == null || context == null)
                    return;
                if (!(data instanceof SearchMatchResponse)) {
                    listener.fial(data);
                    return;
                }
                SearchMatchResponse.SearchMatchesBean matchesBean = ((SearchMatchResponse) data).getData();
                // A missing or empty match list counts as failure, and only index 0 is examined
                // even when more matches come back.
                if (matchesBean != null && matchesBean.getMatches() != null && matchesBean.getMatches().size() > 0) {
                    SearchMatchBean matchBean = matchesBean.getMatches().get(0);
                    // The checks run in a fixed order (no match, then empty skin, then skin), so a
                    // bean for which several are true takes the earliest branch.
                    if (matchBean.hasNoMatch()) {
                        listener.fial(data);
                        return;
                    }
                    if (matchBean.isEmptySkin()) {
                        // Success carries null here, so callers cannot assume the payload is
                        // always the response object.
                        listener.success(null);
                        return;
                    }
                    if (matchBean.isSkin()) {
                        // Success is reported only when BannerRoute accepts the uri; a refused
                        // route is reported through fial with the full response.
                        if (BannerRoute.handleBannerRouteURL(matchBean.getUri(), context, false)) {
                            listener.success(data);
                        } else {
                            listener.fial(data);
                        }
                        return;
                    }
                    listener.fial(data);
                } else {
                    listener.fial(data);
                }

            }

            @Override
            public void onFail(int errorCode, String msg, Object data) {
                if (listener != null) {
                    // errorCode and msg are dropped, and the listener only sees the data object.
                    listener.fial(data);
                }
            }
        });
    }

    @Override
    public void searchMatchV2(final Context context, final SearchMatchRequest request, final IGetResultListener listener) {
        CQRequestTool.searchMatchV2(context, SearchMatchResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("position", request.position);
                params.put("sourceType", request.sourceType);
                params.put("tag", request.tag);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (listener == null || context == null)
                    return;
                if (!(data instanceof SearchMatchResponse)) {
                    listener.fial(data);
                    return;
                }
                SearchMatchResponse.SearchMatchesBean matchesBean = ((SearchMatchResponse) data).getData();
                if (matchesBean != null && matchesBean.getMatches() != null && matchesBean.getMatches().size() > 0) {
                    SearchMatchBean matchBean = matchesBean.getMatches().get(0);
                    if (matchBean.hasNoMatch()) {
                        listener.fial(data);
                        return;
                    }
                    if (matchBean.isEmptySkin()) {
                        listener.success(null);
                        return;
                    }
                    if (matchBean.isSkin()) {
                        // Only app requests are routed here; every other source receives the
                        // SearchMatchBean and must act on its uri itself.
                        if (request.isApp()) {
                            if (BannerRoute.handleBannerRouteURL(matchBean.getUri(), context, false)) {
                                listener.success(data);
                            } else {
                                listener.fial(data);
                            }
                        } else {
                            listener.success(matchBean);
                        }
                        return;
                    }
                    // A non-skin match can still succeed when needGoOn is set, again handing back
                    // the bean rather than the response.
                    if (matchBean.needGoOn()) {
                        listener.success(matchBean);
                        return;
                    }
                    listener.fial(data);
                } else {
                    listener.fial(data);
                }

            }

            @Override
            public void onFail(int errorCode, String msg, Object data) {
                if (listener != null) {
                    listener.fial(data);
                }
            }
        });
    }
}
