package common.support.model.response;

import common.support.model.BaseResponse;

/**
 * 绑定第三方帐号（微信、支付宝）的返回，只用到 code 与 message
 */
public class BindAccountResponse extends BaseResponse {
}
