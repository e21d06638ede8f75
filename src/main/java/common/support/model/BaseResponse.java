package common.support.model;

/**
 * 接口返回的公共外层：code 为业务码（200 成功），message 为说明；部分接口另带 status 与
 * error_code / error_reason。各子类自己声明 data。
 */
public class BaseResponse {
    protected int code;
    protected String message;
    private boolean status;
    private int error_code;
    private String error_reason;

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

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }
}
