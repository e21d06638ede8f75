/*
 * Server response that lists a review status for each expression item.
 */
package com.brinotia.jb.makeexpression.model.response;

import common.support.model.BaseResponse;

import java.util.List;

public class ExpressionNormalStatusResponse extends BaseResponse {
    public List<ItemStatus> data;

    /**
     * Non-static inner class; each item pairs an upload id with its status code.
     */
    public class ItemStatus {
        public long uploadId;//图片状态=1，此属性为图片id；图片状态=0|2，此属性为已上传到的文件ID
        public int status;//图片状态 0：审核中 1：审核通过  2:审核不通过' 9:未上传   ( uploadId字段为空时,status必须为9)
    }
}
