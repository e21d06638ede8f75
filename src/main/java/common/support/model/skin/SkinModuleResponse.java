/*
 * Holds the response whose payload is a single customized skin entry.
 */
package common.support.model.skin;

import common.support.model.BaseResponse;

public class SkinModuleResponse extends BaseResponse{
    public CusSkinModule data;
}
