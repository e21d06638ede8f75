package common.support.model;

import java.util.List;

/**
 * 登录接口返回的用户数据，由 UserUtils.saveUserData 保存到本地。
 */
public class LoginData {
    private long id;
    private String token;
    private String mobile;
    private LoginAccountItem account;
    private String inviterCode;
    private ActivitiesStatus activity;
    private List<BindsInfo> binds;

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public LoginAccountItem getAccount() {
        return account;
    }

    public String getInviterCode() {
        return inviterCode;
    }

    public ActivitiesStatus getActivity() {
        return activity;
    }

    public List<BindsInfo> getBinds() {
        return binds;
    }
}
