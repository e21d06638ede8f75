package common.support.model.response;

import common.support.model.BaseResponse;
import common.support.model.LoginData;

/**
 * 登录接口的返回
 */
public class LoginResponse extends BaseResponse {
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
