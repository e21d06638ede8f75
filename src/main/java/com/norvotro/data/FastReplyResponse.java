/*
 * Gson model of the hot-phrase response, whose data wraps the list of phrase groups.
 */
package com.norvotro.data;

import common.support.model.BaseResponse;

import java.util.List;

public class FastReplyResponse extends BaseResponse {

    public FastReplyResponseData data;

    public static class FastReplyResponseData {
        public List<FastReplyPageData> hotPhrase;
    }

}
