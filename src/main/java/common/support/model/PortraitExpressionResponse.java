/*
 * Response whose nested Portrait payload carries a list of PortraitList entries.
 */
package common.support.model;

import java.util.List;

public class PortraitExpressionResponse extends BaseResponse {

    public Portrait data;

    public class Portrait {
        public List<PortraitList> list;

    }

}
