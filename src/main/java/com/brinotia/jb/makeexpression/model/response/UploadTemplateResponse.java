/*
 * Server response holding a single emotion bean in a private field, exposed through a getter and a
 * setter.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

public class UploadTemplateResponse extends BaseResponse {
    private EmotionBean data;

    public EmotionBean getData() {
        return data;
    }

    public void setData(EmotionBean data) {
        this.data = data;
    }
}
