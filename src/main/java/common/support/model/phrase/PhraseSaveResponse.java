/*
 * Response whose data is a single int returned on save.
 */
package common.support.model.phrase;

import common.support.model.BaseResponse;

public class PhraseSaveResponse extends BaseResponse {

    /**
     * 接口成功会返回语盒id
     */
    public int data;
}
