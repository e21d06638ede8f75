/*
 * Server response carrying camera effect data: a default effect and a list.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.EffectData;

import common.support.model.BaseResponse;

public class CameraEffectResponse extends BaseResponse {
    public EffectData data;
}
