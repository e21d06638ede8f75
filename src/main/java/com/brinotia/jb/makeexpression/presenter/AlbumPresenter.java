/*
 * Fetches the hot emotion templates and hands them to the view, then reports the ids of the shown
 * images to CountUtil. requestHot sends a GET request through NetUtils, and onParams adds the
 * result size. Each callback ends in exactly one showHot call, where null stands for both "nothing
 * returned" and "request failed".
 */
package com.brinotia.jb.makeexpression.presenter;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.Map;

public class AlbumPresenter implements AlbumContract.Presenter {
    /**
     * Set once by the constructor and called from the network callbacks.
     */
    private AlbumContract.View view;
    public AlbumPresenter(AlbumContract.View view){
        this.view=view;
    }


    @Override
    public void requestHot() {

        NetUtils.getRequest(Urls.getEmotionUrl() + "/v1/user/image/templates/hot", EmotionResponse.class, new NetUtils.OnGetNetDataListener<EmotionResponse>() {

            @Override
            public HttpParams onParams(HttpParams params) {
                //请求热门前10个
                params.put("size", 10);
                return params;
            }

            @Override
            public void onSuccess(EmotionResponse result) {
                // A null or empty list is passed on as null, so the view only has to test for
                // null.
                if (result.getData() == null || result.getData().isEmpty()) {
                    view.showHot(null);
                } else {
                    view.showHot(result.getData());

                    // Joins the image ids with a trailing comma, e.g. ids 5 and 9 give "5,9,",
                    // which is sent under the "content" key.
                    StringBuffer sb = new StringBuffer();
                    for (EmotionBean bean : result.getData()) {
                        sb.append(bean.getImgId());
                        sb.append(",");
                    }
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("content", "" + sb.toString());

                    CountUtil.doShow(27, 1266, paramMap);
                }
            }

            @Override
            public void onFail(int resultCode, String errorMsg, EmotionResponse result) {
                view.showHot(null);
            }

        });

    }
}
