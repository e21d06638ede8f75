package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 我上传的表情：data.images。
 */
public class UploadEmotionResponse extends BaseResponse {

    public Data data;

    public class Data {
        public List<EmotionBean> images;
    }
}
