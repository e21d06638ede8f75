/*
 * Holds the response whose payload is a single skin category with its skins.
 */
package common.support.model.skin;

import common.support.model.BaseResponse;

public class SkinListResponse extends BaseResponse {
    public SkinCategoryMode data;
}
