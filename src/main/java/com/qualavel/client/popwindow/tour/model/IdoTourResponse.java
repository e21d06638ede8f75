/*
 * Response envelope whose data field carries one IdoTourBean.
 */
package com.qualavel.client.popwindow.tour.model;

import common.support.model.BaseResponse;

public class IdoTourResponse extends BaseResponse {
    public IdoTourBean data;
}
