/*
 * Holds one page of EmotionBean images with its page number, page size and total count under the
 * data field.
 */
package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.List;

public class UnionEmotionDetailResponse extends BaseResponse {

    public UnionEmotionDetail data;

    public class UnionEmotionDetail {
        public int pageNum;
        public int pageSize;
        public int total;
        public List<EmotionBean> imageList;
    }
}
