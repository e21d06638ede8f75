/*
 * Loads recommended emotions from the server and pages them locally, 16 per page, and reports
 * emotion clicks back to the server. Only a code-200 response from getEmotions fills the static
 * emotionBeanList that getEmotionMore pages through. A failed request or any other code serves the
 * cached list from ExpressionUtily without touching emotionBeanList. Each non-empty batch
 * delivered on the paging and loading paths has its image ids joined with commas and sent through
 * CountUtil.doShow. Feedback codes used here are 1 for data, 4 for the last page, 0 for failure or
 * nothing, and 2 for a click the server rejected.
 */
package com.fennetec.modle.api;

import com.fennetec.modle.IFeedback;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.fennetec.utily.ExpressionUtily;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.List;

public class EmotionApi {

    static final String TAG = "EmotionApi";

    /**
     * Static, so every EmotionApi instance pages the same list; only a successful getEmotions
     * replaces it.
     */
    static List<EmotionBean> emotionBeanList;

    /**
     * pageNum is 1-based. With no list loaded it returns without calling feedback at all, so the
     * caller's callback never runs.
     */
    public void getEmotionMore(final int pageNum, IFeedback feedback) {
        try{
            if (emotionBeanList == null || emotionBeanList.size() <= 0) {
                return;
            }
            int start = 0;
            if (pageNum != 1) {
                // For page 2, start = 16 and end = 32, which gives indices 16 through 31. For page
                // 3, start = 32 and end = 48.
                start = (pageNum - 1) * 16;
            }
            // Exclusive end index of the requested page.
            int endIndex = pageNum * 16;
            List<EmotionBean> subList = null;
            int status = 0;
            // Example with 40 items: page 3 has end 48 > 40, so status 4 and items 32..39. Page 4
            // clamps start to 40, giving an empty list with status 4. With exactly 32 items, page
            // 2 ends at 32 (not > 32) with status 1, and page 3 is empty with status 4.
            if (endIndex > emotionBeanList.size()) {
                status = 4;
                subList = emotionBeanList.subList(Math.min(start, emotionBeanList.size()), emotionBeanList.size());
            } else {
                if (start < emotionBeanList.size()) {
                    status = 1;
                    subList = emotionBeanList.subList(start, endIndex);
                }
            }
            // Feedback may be null here; the impression report below still runs.
            if (feedback != null) {
                feedback.feedback(status, subList);
            }
            if (subList != null && subList.size() > 0) {
                HashMap<String, String> params = new HashMap<>();
                StringBuffer imgIdsItem = new StringBuffer();
                for (int i = 0; i < subList.size(); i++) {
                    imgIdsItem.append(subList.get(i).getImgId()).append(",");
                }
                String result = imgIdsItem.toString();
                // The list is non-empty, so the string ends with a comma, and length - 1 drops it.
                params.put("imgId", result.substring(0, result.length() - 1));
                CountUtil.doShow(BaseApp.getContext(), 53, 445, params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * isAll only affects which ids showEmotionTip reports. feedback is called without a null
     * check, so it must be non-null.
     */
    public void getEmotions(boolean isAll, IFeedback feedback) {
        NetUtils.getRequest(Urls.getEmotionUrl() + "/v1/recommend/screen", EmotionResponse.class,
                new NetUtils.OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object responseDate) {
                        EmotionResponse data = (EmotionResponse) responseDate;
                        if (data.getCode() == 200) {
                            // The list is also saved through ExpressionUtily so later failures can
                            // fall back to it.
                            emotionBeanList = data.getData();
                            ExpressionUtily.getInstance().saveEmotionCashList(BaseApp.getContext(), emotionBeanList);
                            List<EmotionBean> subList = null;
                            // More than 15 items means at least 16, so the first batch is the view
                            // of indices 0..15, the same range getEmotionMore returns for page 1.
                            // If data is null, status 1 is sent with a null list.
                            if (emotionBeanList != null &&
                                    emotionBeanList.size() > 15) {
                                subList = emotionBeanList.subList(0, 16);
                            }else{
                                subList = emotionBeanList;
                            }
                            feedback.feedback(1, subList);
                            showEmotionTip(isAll, subList);
                        } else {
                            // The cached list is only delivered; it is not stored in
                            // emotionBeanList, so getEmotionMore still pages the last server list.
                            List<EmotionBean> cashList = ExpressionUtily
                                    .getInstance().getCashEmotion(BaseApp.getContext());
                            if (cashList != null && cashList.size() > 0) {
                                feedback.feedback(1, cashList);
                                showEmotionTip(isAll, cashList);
                            } else {
                                feedback.feedback(0, null);
                            }
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String e, Object responseData) {
                        List<EmotionBean> cashList = ExpressionUtily.getInstance().getCashEmotion(BaseApp.getContext());
                        if (cashList != null && cashList.size() > 0) {
                            feedback.feedback(1, cashList);
                            showEmotionTip(isAll, cashList);
                        } else {
                            feedback.feedback(0, null);
                        }
                    }
                });
    }

    /**
     * With isAll false, reporting starts at index 4 and skips the first four items. If there are
     * four or fewer, the id string is empty, substring(0, -1) throws, and the catch swallows it,
     * so nothing is reported.
     */
    public void showEmotionTip(boolean isAll, List<EmotionBean> emotionList) {
        try{
            if (emotionList != null && emotionList.size() > 0) {
                HashMap<String, String> requestParams = new HashMap<>();
                StringBuffer imgIdsItem = new StringBuffer();
                int startIndex = 0;
                if (!isAll) {
                    startIndex = 4;
                }
                for (int i = startIndex; i < emotionList.size(); i++) {
                    imgIdsItem.append(emotionList.get(i).getImgId()).append(",");
                }
                String result = imgIdsItem.toString();
                requestParams.put("imgId", result.substring(0, result.length() - 1));
                CountUtil.doShow(BaseApp.getContext(), 53, 445, requestParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * imgId is sent both in the URL query and as a request parameter. Feedback gets 1 with the
     * message on code 200, 2 with the message on any other code, and 0 on failure; a null feedback
     * is allowed.
     */
    public void postEmotionClick(final String imgId, final IFeedback feedback) {
        NetUtils.getRequest(Urls.getEmotionUrl() + "/v1/recommend/clicking/increase?imgId=" + imgId,
                BaseResponse.class,
                new NetUtils.OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("imgId", imgId);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object responseData) {
                        BaseResponse data = (BaseResponse) responseData;
                        if (data.getCode() == 200) {
                            if (feedback != null) {
                                feedback.feedback(1, data.getMessage());
                            }
                        } else {
                            if (feedback != null) {
                                feedback.feedback(2, data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String e, Object responseData) {
                        if (feedback != null) {
                            feedback.feedback(0, null);
                        }
                    }
                });
    }
}
