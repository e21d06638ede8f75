/*
 * Reports an ad request's result: entities on success, a failure code and message, or a timeout.
 */
package com.qualavel.jm.ad.callback;

import com.qualavel.jm.ad.bean.BaseAdEntity;

import java.util.List;

public interface AdCallBack {

    void reqSuccess(List<BaseAdEntity> list);

    void reqFail(int channel, String msg);

    void reqTimeOut();
}
