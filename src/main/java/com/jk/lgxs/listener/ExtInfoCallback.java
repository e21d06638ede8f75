package com.jk.lgxs.listener;

import com.jk.lgxs.ExtInfo;

/**
 * 第三方用户资料
 */
public interface ExtInfoCallback {
    void onExtInfo(ExtInfo extInfo);

    void onError(String error);
}
