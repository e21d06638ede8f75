package com.brinotia.jb.makeexpression.model;

import android.content.Context;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.ErrorBea;
import com.brinotia.jb.makeexpression.model.response.CameraEffectResponse;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.model.response.HotSearchTopicResponse;
import com.brinotia.jb.makeexpression.model.response.MaterialInfoResponse;
import com.brinotia.jb.makeexpression.model.response.PalaceHolderResponse;
import com.brinotia.jb.makeexpression.model.response.SearchMindResponse;
import com.brinotia.jb.makeexpression.model.response.SearchTopicResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.event.RefreshUserCollectionListEvent;
import common.support.model.BaseResponse;
import common.support.model.SearchModel;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Thin adapter from IExpressionMakeModel onto CQRequestTool. Most methods ignore the passed
 * Context and use BaseApp.getContext(). getPalaceHolder, getCameraEffectList, favor, disfavor,
 * hotTopicSearch, searchTopic and searchFuzzyText use the caller's context instead.
 */
public class ExpressionMakeModelImpl implements IExpressionMakeModel {
    private static final String TAG = "ExpressionMakeModelImpl";

    @Override
    public void getExpressionHotWord(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getExpressionHotWord(BaseApp.getContext(), listener);
    }

    @Override
    public void changeBuzzword(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.changeBuzzword(BaseApp.getContext(), SearchModel.class, listener);
    }

    @Override
    public void searchExpression(Context context, boolean b, NetUtils.OnPostNetDataListener listener) {
        // b true selects the tag search and false the plain search. Both parse into
        // GetExpressionResponse.
        if(b) {
            CQRequestTool.searchExpressionTag(BaseApp.getContext(),
                    GetExpressionResponse.class, listener);
        } else {
            CQRequestTool.searchExpression(BaseApp.getContext(),
                    GetExpressionResponse.class, listener);
        }
    }

    @Override
    public void templateIntervene(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.templateIntervene(BaseApp.getContext(),
                GetExpressionResponse.class, listener);
    }

    @Override
    public void pictureIntervene(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.pictureIntervene(BaseApp.getContext(),
                GetExpressionResponse.class, listener);
    }

    @Override
    public void getPalaceHolder(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getPalaceHolder(context, PalaceHolderResponse.class, listener);
    }

    @Override
    public void getCameraEffectList(Context context, final IGetResultListener listener) {
        // Adapts the GET callback to IGetResultListener, and a null listener silently drops the
        // result. On failure the raw response object is handed to fial. hotTopicSearch,
        // searchTopic and searchFuzzyText hand over the error string instead.
        CQRequestTool.getCameraEffectList(context, CameraEffectResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                if (listener != null) {
                    listener.success(response);
                }
            }

            @Override
            public void onFail(int error, String errors, Object response) {
                if (listener != null) {
                    listener.fial(response);
                }
            }

            // No extra query fields are added to this request.
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    @Override
    public void getMyExpression(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getMyExpressionList(BaseApp.getContext(), GetExpressionResponse.class, listener);
    }

    @Override
    public void getAutherImages(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getAutherImages(BaseApp.getContext(), GetExpressionResponse.class, listener);
    }

    @Override
    public void favor(Context context, NetUtils.OnPostNetDataListener listener) {
        CQRequestTool.favor(context, BaseResponse.class, listener);
        // The refresh event is posted as soon as the request is issued, not when it completes.
        // Subscribers can therefore reload the collection before the server reply arrives.
        EventBus.getDefault().post(new RefreshUserCollectionListEvent(true));
    }

    @Override
    public void disfavor(Context context, NetUtils.OnPostNetDataListener listener) {
        CQRequestTool.disfavor(context, BaseResponse.class, listener);
        EventBus.getDefault().post(new RefreshUserCollectionListEvent(true));
    }

    @Override
    public void doFavor(Context context, boolean isFavored, NetUtils.OnPostNetDataListener listener) {
        // isFavored is the current state: true sends disfavor, false sends favor, so each call
        // toggles.
        if(isFavored) {
            disfavor(context, listener);
        } else {
            favor(context, listener);
        }
    }

    @Override
    public void hotTopicSearch(Context context, final IGetResultListener resultListener) {
        CQRequestTool.hotTopicSearch(context, HotSearchTopicResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                if (resultListener != null) {
                    resultListener.success(response);
                }
            }

            @Override
            public void onFail(int error, String errors, Object response) {
                if (resultListener != null) {
                    resultListener.fial(errors);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    @Override
    public void searchTopic(Context context, final String tag, final IGetResultListener resultListener) {
        CQRequestTool.searchTopic(context, SearchTopicResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("tag", tag);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (resultListener != null) {
                    resultListener.success(response);
                }
            }

            @Override
            public void onFail(int error, String errors, Object response) {
                if (resultListener != null) {
                    resultListener.fial(errors);
                }
            }
        });
    }

    @Override
    public void searchFuzzyText(Context context, final String keyword, final IGetResultListener resultListener) {
        CQRequestTool.searchFuzzyText(context, SearchMindResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("keyword", keyword);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (resultListener != null) {
                    resultListener.success(response);
                }
            }

            @Override
            public void onFail(int error, String errors, Object response) {
                if (resultListener != null) {
                    resultListener.fial(errors);
                }
            }
        });
    }

    @Override
    public void materialInfo(final IGetResultListener resultListener, final long id) {
        CQRequestTool.materialInfo(BaseApp.getContext(), MaterialInfoResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The id goes out as the "id" query field. This call has no Context parameter and
                // always uses the application context.
                params.put("id", id);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (resultListener != null) {
                    resultListener.success(response);
                }
            }

            @Override
            public void onFail(int error, String errors, Object response) {
                if (resultListener != null) {
                    resultListener.fial(response);
                }
            }
        });
    }

    @Override
    public void deleteMyExpressionList(List<EmotionBean> imgList, final IGetResultListener resultListener) {
        // A null list reports ErrorBea(-1, ...) and sends nothing. An empty list still sends a
        // request with two empty lists.
        if(imgList == null) {
            if (resultListener != null) {
                resultListener.fial(new ErrorBea(-1, "参数错误"));
            }
            return;
        }

        final List<Object> imgIdList = new ArrayList<>();
        final List<Long> uploadList = new ArrayList<>();
        // Both lists are filled in the same order, so index i of imgIdList and uploadIdList come
        // from the same bean.
        for (EmotionBean bean: imgList) {
            imgIdList.add(bean.getImgId());
            uploadList.add(bean.getUploadId());
        }
        CQRequestTool.deleteMyExpressionList(BaseApp.getContext(),
                BaseResponse.class, new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        params.put("imgIdList", imgIdList);
                        params.put("uploadIdList", uploadList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (resultListener != null) {
                            resultListener.success(response);
                        }
                    }

                    @Override
                    public void onFail(int error, String errors, Object response) {
                        if (resultListener != null) {
                            // The code and message are wrapped in an ErrorBea, so callers here
                            // receive both instead of the raw response.
                            resultListener.fial(new ErrorBea(error, errors));
                        }
                    }
                });
    }

    @Override
    public void getAuthorExpressions(Context context, NetUtils.OnPostNetDataListener listener) {
        CQRequestTool.getAuthorExpressions(BaseApp.getContext(),
                GetExpressionResponse.class, listener);
    }
}
