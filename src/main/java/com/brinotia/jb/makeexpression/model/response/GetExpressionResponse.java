/*
 * Server response holding a list of emotion beans in a private field; the getter returns that
 * field directly and the setter replaces it.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.List;

public class GetExpressionResponse extends BaseResponse {
    private List<EmotionBean> data;

    public List<EmotionBean> getData() {
        return data;
    }

    public void setData(List<EmotionBean> data) {
        this.data = data;
    }
}
