/*
 * Response wrapping one int state; MakeSkinState is an inner, non-static class.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

public class MakeSkinResponse extends BaseResponse {

    public MakeSkinState data;


    public class MakeSkinState {
        /**
         * 制作中 0 未制作 1 制作中
         */
        public int makeSkinState;
    }
}
