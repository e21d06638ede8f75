/*
 * Searches emotions by keyword, requesting page pageOff with 10 results per page through
 * CQRequestTool. It turns the outcome into IFeedback codes: 1 with the list on code 200, 2 on any
 * other code or an exception while handling the response, and 0 on request failure. For a
 * non-empty result, the image ids are joined with commas and reported through CountUtil.doShow.
 */
package com.fennetec.modle.api;

import com.fennetec.modle.IFeedback;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class WordEmotionApi {

    /**
     * Static and stateless; the page counter is kept by the caller and passed in as pageOff.
     */
    public static void getWordEmotions(final String keyWord, final int pageOff, final IFeedback feedback) {
        CQRequestTool.requestTempletList(BaseApp.getContext(), EmotionResponse.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("keyword", keyWord);
                params.put("page", pageOff);
                params.put("size", 10);
                return params;
            }

            @Override
            public void onSuccess(Object responseDate) {
                try{
                    EmotionResponse emotionResponse = (EmotionResponse) responseDate;
                    List<EmotionBean> emotionBeans = emotionResponse.getData();
                    Logger.d("SKB", "api data:" + emotionBeans);
                    // Code 1 is sent even when the list is null or empty; the caller decides how
                    // to show that.
                    if (emotionResponse.getCode() == 200) {
                        // No null check here, unlike the other branches. This call and the report
                        // below sit inside the try, so an exception after feedback(1) leads to a
                        // second call with code 2.
                        feedback.feedback(1, emotionBeans);
                        if (emotionBeans != null && !emotionBeans.isEmpty()) {
                            HashMap<String, String> params = new HashMap<>();
                            StringBuffer imgIdsItem = new StringBuffer();
                            for (EmotionBean item : emotionBeans) {
                                imgIdsItem.append(item.getImgId()).append(",");
                            }
                            String result = imgIdsItem.toString();
                            // The list is non-empty, so the string ends with one comma, which
                            // length - 1 removes.
                            params.put("imgId", result.substring(0, result.length() - 1));
                            CountUtil.doShow(BaseApp.getContext(), 53, 445, params);
                        }
                    } else {
                        if (feedback != null) {
                            feedback.feedback(2, null);
                        }
                    }
                }catch (Exception e){
                    if (feedback != null) {
                        feedback.feedback(2, null);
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
