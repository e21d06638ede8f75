/*
 * Response wrapping three lists of skin modules inside a SkinList payload.
 */
package common.support.model;

import common.support.model.skin.CusSkinModule;

import java.util.ArrayList;

public class GetSkinListResponse extends BaseResponse {
    public SkinList data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing response.
     */
    public class SkinList{
        public ArrayList<CusSkinModule> dynamicList;
        public ArrayList<CusSkinModule> topCustomList;
        public ArrayList<CusSkinModule> list;
    }

}
