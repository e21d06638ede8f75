/*
 * Server response whose data object holds a single integer comment id.
 */
package com.brinotia.jb.makeexpression.model.bean;

import common.support.model.BaseResponse;

public class SubjectCommentResp extends BaseResponse {
    public Data data;

    public class Data {
        public int commentId;
    }
}
