package common.support.model;

/**
 * 接口返回的公共外层：code 为业务码（200 成功），message 为说明。各子类自己声明 data。
 */
public class BaseResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
