package common.support.share;

/**
 * Messaging-account profile after an authorization, posted on the EventBus for account binding.
 */
public class BindEvent {
    public String openId;
    public String unionId;
    public String nickname;
    public String headimgurl;
    public String accessToken;
    public String refreshToken;
    public int sex;
    public long expireTime;
}
