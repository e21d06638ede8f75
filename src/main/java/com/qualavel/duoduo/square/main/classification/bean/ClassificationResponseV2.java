/*
 * Response model whose data holds three lists: type entries in details, named classification
 * results with a count in pres, and classifications with an icon and image URLs in list.
 */
package com.qualavel.duoduo.square.main.classification.bean;

import com.qualavel.duoduo.square.main.dialog.ExpressionTypeBean;

import common.support.model.BaseResponse;

import java.util.List;

public class ClassificationResponseV2 extends BaseResponse {

    public ClassificationData data;

    public class ClassificationData {
        public List<ExpressionTypeBean> details;
        public List<ExpressionResultBean> pres;
        public List<ExpressionBean> list;
    }

    public class ExpressionResultBean {
        public String classificationId;
        public String classificationName;
        public int count;
    }

    public class ExpressionBean {
        public String classificationId;
        public String classificationName;
        public String icon;
        public List<String> imgs;
    }
}
