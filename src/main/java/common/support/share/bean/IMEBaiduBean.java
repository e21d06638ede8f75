/*
 * Response body with a nested data object that holds a list of expression items.
 */
package common.support.share.bean;

import common.support.model.BaseResponse;

import java.util.ArrayList;

public class IMEBaiduBean extends BaseResponse {

    public Data data;

    public class Data {

        public ArrayList<IMEExpressionData> images;
    }

}
