/*
 * Server response whose integer data reads as on only when it equals 1.
 */
package com.brinotia.jb.makeexpression.model.bean;

import common.support.model.BaseResponse;

public class ToggleStateResponse extends BaseResponse {
    public int data;

    public boolean isToggleOn() {
        return data == 1;
    }
}
