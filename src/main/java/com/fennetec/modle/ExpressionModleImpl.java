/*
 * Wraps the expression, template, tag, watermark and upload calls of the app in a model that
 * callers reach through IExpressionModle. Each method hands CQRequestTool a response class and an
 * anonymous listener. The listener's onParams fills the request fields: Get-style listeners fill
 * HttpParams, Post-style ones fill a HashMap. Its onSuccess and onFail then forward the outcome to
 * the caller's IGetResultListener through success or fial. The only state is the stored Context.
 * getCurrentWatermark additionally writes the fetched watermark to SPUtils through saveData before
 * notifying the caller. executeDelete chooses between the two single-item delete requests.
 */
package com.fennetec.modle;

import android.content.Context;

import com.fennetec.modle.bean.ClassificationBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.UploadWatermarkResponse;
import com.fennetec.modle.response.AuthAlbumSquareResponse;
import com.fennetec.modle.response.BuzzWordResponse;
import com.fennetec.modle.response.EmotionInfoResponse;
import com.fennetec.modle.response.EmotionResponse;
import com.fennetec.modle.response.ErrorBea;
import com.fennetec.modle.response.ExpressionImageInfoResponse;
import com.fennetec.modle.response.GetUserTagResponse;
import com.fennetec.modle.response.RecommendAuthorResponse;
import com.fennetec.modle.response.UploadEmotionResponse;
import com.fennetec.modle.response.WatermarkData;
import com.fennetec.modle.response.WatermarkListResponse;
import com.fennetec.modle.response.WatermarkResponse;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.SensitiveWordResponse;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpressionModleImpl implements IExpressionModle{
    /**
     * Context passed to most CQRequestTool calls and to saveData. getEmotionCollectList,
     * deleteMyExpressionList, deleteMyTemplateList and getPicDetail pass BaseApp.getContext()
     * instead, so for them this field is not consulted.
     */
    private Context context;
    public ExpressionModleImpl(Context context){
        this.context = context;
    }

    /**
     * Fetches one page of the collected-emotion list with a fixed page size of 10, parsed as
     * EmotionResponse. On failure the caller receives the message String, not the old data or an
     * ErrorBea, so the fial handler must cope with a String here.
     */
    @Override
    public void getEmotionCollectList(final IGetResultListener resultListener, final int pageIndex) {
        CQRequestTool.getMyExpressionList(BaseApp.getContext(), EmotionResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The field names here are "page" and "size", while the watermark and upload lists
                // use "pageSize". For pageIndex 2 the request carries page=2 and size=10.
                params.put("page", pageIndex);
                params.put("size", 10);

                return params;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null){
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(msg);
                }
            }
        });
    }

    /**
     * Posts the tag list and image id for one template. On failure the caller gets oldData as
     * supplied by the request tool, not the message text.
     */
    @Override
    public void uploadTemplateTags(final String imgId, final List<String> tags, final IGetResultListener resultListener) {
        CQRequestTool.uploadTemplateTags(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>(){

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // The list object itself is placed in the map, so its serialized form depends on
                // how the request tool encodes a List value.
                params.put("tags", tags);
                params.put("imgId", imgId);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (resultListener != null) {
                    resultListener.success(o);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Mirror of uploadTemplateTags against the delete endpoint, with the same two keys "imgId" and
     * "tags". Success and failure are forwarded in the same way, with oldData on failure.
     */
    @Override
    public void deleteTemplateTag(final String imgId, final List<String> tags, final IGetResultListener resultListener) {
        CQRequestTool.deleteTemplateTags(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>(){

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("imgId", imgId);
                params.put("tags", tags);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (resultListener != null) {
                    resultListener.success(o);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }



    /**
     * Fetches buzz words parsed as BuzzWordResponse. No request fields are set by this method.
     */
    @Override
    public void getTemplateBuzzWord(final IGetResultListener resultListener) {
        CQRequestTool.getTemplateBuzzWord(context, BuzzWordResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Hands back null rather than the params object it received, unlike the other
                // Get-style listeners, which return the object they were given.
                return null;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null){
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Requests one page of watermarks using the caller's page size. For pageIndex 1 and pageSize
     * 20 the request carries page=1 and pageSize=20.
     */
    @Override
    public void getWatermarkList(final IGetResultListener resultListener, final int pageIndex, final int pageSize) {
        CQRequestTool.getWatermarkList(context, WatermarkListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", pageIndex);
                params.put("pageSize", pageSize);

                return params;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null){
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Posts a watermark choice and parses the reply as UploadWatermarkResponse. The type is always
     * sent, and the id only when it names an actual watermark.
     */
    @Override
    public void selectWatermark(final IGetResultListener resultListener, final long id, final int type) {
        CQRequestTool.selectWatermark(context, UploadWatermarkResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {

                // Any id of zero or below is left out of the request. For example, id 0 with type
                // 1 sends only type=1, while id 15 with type 1 sends both id=15 and type=1.
                if(id > 0) {
                    params.put("id", id);
                }

                params.put("type", type);

                return params;
            }

            @Override
            public void onSuccess(Object objData) {

                if (resultListener != null){
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {

                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }


    /**
     * Deletes the given watermarks in one request by placing the whole id list under "ids". The
     * list reference goes into the map as is, so an empty list is sent as an empty value and is
     * not rejected here.
     */
    @Override
    public void deleteWatermark(final IGetResultListener resultListener, final List<Long> ids) {
        CQRequestTool.deleteWatermark(context, UploadWatermarkResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("ids", ids);

                return params;
            }

            @Override
            public void onSuccess(Object objData) {

                if (resultListener != null){
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });

    }

    /**
     * Posts a new watermark template: the text goes under "watermarkText" and the styles string
     * under "watermarkStyle". The styles string is forwarded unchanged, so any encoding it needs
     * is the caller's responsibility.
     */
    @Override
    public void uploadWatermark(final String watermarkText, final String styles, final IGetResultListener resultListener) {
        CQRequestTool.postWatermarkTemplate(context, UploadWatermarkResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("watermarkText", watermarkText);
                params.put("watermarkStyle", styles);

                return params;
            }

            @Override
            public void onSuccess(Object objData) {

                if (resultListener != null){
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }

        });
    }


    /**
     * Reports a template through the reportExpressionTemplateForDuoDuo endpoint with a posted
     * body. The uploadId argument is sent under the key "imgId" and type under "imgType". This
     * overload is not declared as an override, so it is reachable only through this class type.
     */
    public void reportExpressionTemplate(long uploadId, int type, int reason,  final IGetResultListener resultListener) {

        CQRequestTool.reportExpressionTemplateForDuoDuo(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // The parameters are not declared final but are never reassigned, so the anonymous
                // class can still capture them.
                params.put("imgType", type);
                params.put("reason", reason);
                params.put("imgId", uploadId);

                return params;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null) {
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Second report variant using a Get-style listener. The upload id is given to the request tool
     * directly and also repeated as "id" in the params. The type is sent under "type" rather than
     * "imgType", and gifFlag is passed through as a string.
     */
    public void reportExpressionTemplate(final long uploadId, final int type, final int reason, final String gifFlag,  final IGetResultListener resultListener) {
        CQRequestTool.reportExpressionTemplate(context, uploadId, BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", uploadId);
                params.put("type", type);
                params.put("reason", reason);
                params.put("gifFlag", gifFlag);

                return params;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null) {
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Fetches the user's tag list as GetUserTagResponse. The params object is returned untouched,
     * so no fields are added here.
     */
    @Override
    public void getUserTagList(final IGetResultListener resultListener) {
        CQRequestTool.getUserTagList(context, GetUserTagResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null) {
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Deletes user tags. The same list is passed both as a direct argument to the request tool and
     * under "tags" in the posted map.
     */
    @Override
    public void deleteUserTagList(final List<String> tags, final IGetResultListener resultListener) {
        CQRequestTool.deleteUserTagList(context, tags, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("tags", tags);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (resultListener != null) {
                    resultListener.success(o);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Posts a new ordering of templates. The server sees ids in exactly the order of imgIdList;
     * for [30, 10, 20] that order is sent. The map holds the caller's list object itself, not a
     * copy.
     */
    public void rankExpressionTemplate(final List<Long> imgIdList, final IGetResultListener resultListener) {
        CQRequestTool.rankExpressionTemplate(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("imgIdList", imgIdList);

                return params;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null) {
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Image type and upload id go to the request tool as arguments rather than as params. The
     * reply is parsed as ExpressionImageInfoResponse. getPicByUpload uses the same tool method but
     * a different response class.
     */
    @Override
    public void getExpressionImageInfo(int imgType, long uploadId, final IGetResultListener resultListener) {
        CQRequestTool.getExpressionImageInfo(context, imgType, uploadId, ExpressionImageInfoResponse.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null) {
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }


    /**
     * Checks a single word by sending it under "word". The reply is parsed as
     * SensitiveWordResponse, and on failure the caller receives oldData.
     */
    @Override
    public void detectSensitiveWord(final String word, final IGetResultListener resultListener) {
        CQRequestTool.detectSensitiveWord(context, SensitiveWordResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("word", word);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (resultListener != null) {
                    resultListener.success(data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Fetches recommended authors as RecommendAuthorResponse, with no added params and oldData on
     * failure.
     */
    @Override
    public void getRecommendAuthor(final IGetResultListener resultListener) {
        CQRequestTool.getRecommendAuthor(context, RecommendAuthorResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (resultListener != null) {
                    resultListener.success(data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Deletes one expression by wrapping its ids in one-element lists. For a null bean it reports
     * fial(null) at once and sends no request. That early path calls the listener without a null
     * check, so callers must pass a non-null listener if the bean can be null.
     */
    @Override
    public void deleteMyExpressionList(EmotionBean emotionBean, final IGetResultListener resultListener) {
        if (emotionBean == null) {
            resultListener.fial(null);
            return;
        }
        // The endpoint takes lists, so one bean yields two one-element lists. For imgId "a1" and
        // uploadId 7 the body holds imgIdList ["a1"] and uploadIdList [7].
        final List<String> imgIdList = new ArrayList<>();
        final List<Long> uploadList = new ArrayList<>();
        imgIdList.add(emotionBean.getImgId());
        uploadList.add(emotionBean.getUploadId());
        CQRequestTool.deleteMyExpressionList(
                BaseApp.getContext(),
                BaseResponse.class,
                new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        params.put("imgIdList", imgIdList);
                        params.put("uploadIdList", uploadList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (resultListener != null) {
                            resultListener.success(o);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object oldData) {
                        // Failures from this request are wrapped into an ErrorBea carrying the
                        // code and message, unlike the methods that forward oldData.
                        if (resultListener != null) {
                            resultListener.fial(new ErrorBea(code, msg));
                        }
                    }
                });
    }

    /**
     * Sends the new order of the user's expressions as their rankId values, taken in list order.
     * The list must be non-null because it is iterated before any request is made. An empty list
     * yields an empty rankIdList.
     */
    @Override
    public void reOrderMyExpressionList(final List<EmotionBean> emotionBeanList, final IGetResultListener resultListener) {

        final List<Integer> rankIdList = new ArrayList<>();
        // Beans with rankIds 7, 3 and 9 in that order produce [7, 3, 9], so the list order is the
        // order the server receives.
        for (EmotionBean emotionBean : emotionBeanList) {
            rankIdList.add(emotionBean.rankId);
        }

        CQRequestTool.reOrderMyExpressionList(
                context,
                BaseResponse.class,
                new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        params.put("rankIdList", rankIdList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object o) {

                        if (resultListener != null) {
                            resultListener.success(o);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object oldData) {
                        if (resultListener != null) {
                            resultListener.fial(new ErrorBea(code, msg));
                        }
                    }
                });

    }

    /**
     * Same shape as deleteMyExpressionList but sent to the deleteTemplate endpoint. A null bean is
     * reported as fial(null) without a request, and failures arrive as ErrorBea.
     */
    @Override
    public void deleteMyTemplateList(EmotionBean emotionBean, final IGetResultListener resultListener) {
        if (emotionBean == null) {
            resultListener.fial(null);
            return;
        }
        final List<String> imgIdList = new ArrayList<>();
        final List<Long> uploadList = new ArrayList<>();
        imgIdList.add(emotionBean.getImgId());
        uploadList.add(emotionBean.getUploadId());
        CQRequestTool.deleteTemplate(
                BaseApp.getContext(),
                BaseResponse.class,
                new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        params.put("imgIdList", imgIdList);
                        params.put("uploadIdList", uploadList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (resultListener != null) {
                            resultListener.success(o);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object oldData) {
                        if (resultListener != null) {
                            resultListener.fial(new ErrorBea(code, msg));
                        }
                    }
                });
    }

    /**
     * Routes a single delete by kind: expressions go to deleteMyExpressionList, everything else to
     * deleteMyTemplateList. A null bean is reported here before either is reached, and again the
     * listener must be non-null for that path.
     */
    @Override
    public void executeDelete(EmotionBean emotionBean, IGetResultListener resultListener) {
        if (emotionBean == null) {
            resultListener.fial(null);
            return;
        }

        if (emotionBean.isExpression()) {

            deleteMyExpressionList(emotionBean, resultListener);
        } else {

            deleteMyTemplateList(emotionBean, resultListener);
        }
    }

    /**
     * Fetches details of one picture as EmotionInfoResponse. A null bean is reported as fial(null)
     * with no request. The bean is captured, and its fields are read only when onParams builds the
     * request.
     */
    @Override
    public void getPicDetail(final EmotionBean emotionBean, final IGetResultListener resultListener) {

        if (emotionBean == null) {
            resultListener.fial(null);
            return;
        }
        final List<String> imgIdList = new ArrayList<>();
        imgIdList.add(emotionBean.getImgId());
        CQRequestTool.getPicDetail(
                BaseApp.getContext(),
                EmotionInfoResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // An upload id of 0 means the bean has no upload, so only imgId and
                        // imgType are sent. For example, uploadId 0 sends imgId and imgType, while
                        // uploadId 12 adds uploadId=12.
                        if (emotionBean.getUploadId() != 0) {
                            params.put("uploadId", emotionBean.getUploadId());
                        }
                        params.put("imgId", emotionBean.getImgId());
                        params.put("imgType", emotionBean.getImgType());

                        return params;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (resultListener != null) {
                            resultListener.success(o);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object oldData) {
                        if (resultListener != null) {
                            resultListener.fial(new ErrorBea(code, msg));
                        }
                    }
                });
    }

    /**
     * Fetches the first authorised album page with a fixed size of 9. Callers cannot request
     * further pages through this method.
     */
    @Override
    public void getAuthorAuthAlbum(final IGetResultListener resultListener) {
        CQRequestTool.requestAuthorAlbum(context, AuthAlbumSquareResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", 1);
                params.put("size", 9);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (resultListener != null) {
                    resultListener.success(data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Posts the whole classification list under one key. Its encoding is left to the request tool.
     */
    @Override
    public void classification(final List<ClassificationBean> classification, final IGetResultListener resultListener) {
        CQRequestTool.classification(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("classification", classification);

                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (resultListener != null) {
                    resultListener.success(o);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (null != resultListener) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Fetches the watermark currently in use and caches it locally before handing the response to
     * the caller. On failure nothing is stored and the caller gets oldData.
     */
    @Override
    public void getCurrentWatermark(IGetResultListener resultListener) {
        CQRequestTool.getCurrentWatermark(context, WatermarkResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // Only a WatermarkResponse is handled. Any other success object is neither stored
                // nor passed on, so the caller gets no callback in that case.
                if (data instanceof WatermarkResponse) {
                    WatermarkData watermarkData = ((WatermarkResponse) data).getData();
                    // A response without data clears the cached value. Storing happens before the
                    // listener runs, so a listener that reads the cache sees the new state.
                    if (watermarkData != null) {
                        saveData(context, watermarkData);
                    } else {
                        saveData(context, null);
                    }
                    if (resultListener != null) {
                        resultListener.success(data);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Looks up the source template of an image, parsed as EmotionInfoResponse. Failures arrive as
     * ErrorBea built from code and message.
     */
    @Override
    public void getOrgTemplate(IGetResultListener resultListener, final int imgType, final long uploadId, final long imgId) {
        CQRequestTool.searchOrgTemplate(context, EmotionInfoResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("imgType", imgType);
                // Exactly one identifier is sent, and uploadId wins when it is nonzero. For
                // example, uploadId 0 with imgId 42 sends imgType and imgId=42, while uploadId 5
                // sends imgType and uploadId=5 and drops imgId.
                if (uploadId != 0) {
                    params.put("uploadId", uploadId);
                } else {
                    params.put("imgId", imgId);
                }

                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (resultListener != null) {
                    resultListener.success(data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(new ErrorBea(code, msg));
                }
            }
        });
    }

    /**
     * Sends an image id and type under "imgId" and "imgType" via a Get-style listener. The reply
     * is parsed as BaseResponse, and failures arrive as ErrorBea.
     */
    @Override
    public void orgTemplateShown(IGetResultListener resultListener, final String imgId, final int imgType) {
        CQRequestTool.orgTemplateShown(context, BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("imgId", imgId);
                params.put("imgType", imgType);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (resultListener != null) {
                    resultListener.success(data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(new ErrorBea(code, msg));
                }
            }
        });
    }

    /**
     * Posts the given upload ids under "uploadIds" to the public2Private endpoint. Failures are
     * wrapped in ErrorBea.
     */
    @Override
    public void public2Private(IGetResultListener resultListener, final List<Long> uploadIds) {
        CQRequestTool.public2Private(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("uploadIds", uploadIds);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (resultListener != null) {
                    resultListener.success(data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(new ErrorBea(code, msg));
                }
            }
        });
    }

    /**
     * Counterpart of public2Private using the same "uploadIds" key and the same ErrorBea failure
     * handling, sent to the private2Public endpoint.
     */
    @Override
    public void private2Public(IGetResultListener resultListener, final List<Long> uploadIds) {
        CQRequestTool.private2Public(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("uploadIds", uploadIds);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (resultListener != null) {
                    resultListener.success(data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(new ErrorBea(code, msg));
                }
            }
        });
    }

    /**
     * Fetches a page of the user's own uploads. isPublic is passed through as an int alongside
     * page and pageSize, and the reply is parsed as UploadEmotionResponse.
     */
    @Override
    public void getMyUpload(final IGetResultListener resultListener, final int isPublic, final int page, final int pageSize) {
        CQRequestTool.getMyUpload(context, UploadEmotionResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("isPublic", isPublic);
                params.put("page", page);
                params.put("pageSize", pageSize);
                return params;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null) {
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    /**
     * Uses the same request tool method as getExpressionImageInfo but parses the reply as
     * EmotionInfoResponse. On failure it passes the message String rather than oldData.
     */
    @Override
    public void getPicByUpload(final IGetResultListener resultListener, int type, long uploadId) {
        CQRequestTool.getExpressionImageInfo(context, type, uploadId, EmotionInfoResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null) {
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(msg);
                }
            }
        });
    }

    /**
     * Deletes templates by image id, posting the list under "imgIdList". On failure the caller
     * receives oldData.
     */
    @Override
    public void deleteExpressionTemplateV2(final List<String> imgIds, final IGetResultListener resultListener) {
        CQRequestTool.deleteExpressionTemplateV2(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("imgIdList", imgIds);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (resultListener != null) {
                    resultListener.success(o);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(oldData);
                }
            }
        });
    }

    // Stores the current watermark as JSON, or clears it when there is none.
    @Override
    public void getTopicRecommend(final long topicId, final int page, final int size, final IGetResultListener resultListener) {
        // Requests one page of recommendations for a topic. topicId is sent as "id" in the params
        // and also passed as the last argument to the request tool. On failure the caller receives
        // the message String.
        CQRequestTool.topicsRecommend(context, EmotionResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", topicId);
                params.put("page", page);
                params.put("size", size);
                return params;
            }

            @Override
            public void onSuccess(Object objData) {
                if (resultListener != null) {
                    resultListener.success(objData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object oldData) {
                if (resultListener != null) {
                    resultListener.fial(msg);
                }
            }
        }, topicId);
    }

    /**
     * Writes under the key "watermark", using Gson with the explicit WatermarkData type. Any
     * exception during serialization or the write is swallowed, so the previously stored value may
     * remain. A null value stores an empty string rather than removing the key.
     */
    private void saveData(Context context, WatermarkData data) {
        if(data != null) {
            try {
                SPUtils.putString(context, "watermark", new Gson().toJson(data, WatermarkData.class));
            } catch (Exception e) {
            }
        } else {
            SPUtils.putString(context, "watermark", "");
        }
    }
}
