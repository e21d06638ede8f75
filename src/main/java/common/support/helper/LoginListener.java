package common.support.helper;

/**
 * 登录结果回调
 */
public interface LoginListener {

    void onLoginSuccess();

    void onLoginFail(int code, String msg);
}
