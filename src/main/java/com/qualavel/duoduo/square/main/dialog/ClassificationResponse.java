/*
 * Response model whose data carries two lists of expression type entries, list and details.
 */
package com.qualavel.duoduo.square.main.dialog;

import common.support.model.BaseResponse;

import java.util.List;

public class ClassificationResponse extends BaseResponse {
    public ClassificationData data;

    public class ClassificationData {
        public List<ExpressionTypeBean> list;
        public List<ExpressionTypeBean> details;

        private ClassificationData() {}
    }
}
