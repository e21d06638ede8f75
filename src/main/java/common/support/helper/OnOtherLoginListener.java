package common.support.helper;

import common.support.model.LoginExtInfo;

/**
 * 第三方（微信、QQ）授权并取得用户信息后的回调
 */
public interface OnOtherLoginListener {

    void onComplete(LoginExtInfo loginExtInfo);

    void onError();
}
