/*
 * Server response whose data holds a prompt string and a keyword string.
 */
package com.brinotia.jb.makeexpression.model.response;

import common.support.model.BaseResponse;

public class PalaceHolderResponse extends BaseResponse {
    public Holder data;

    public class Holder {
        public String prompt;//提示词
        public String keyword;//关键词
    }
}
