/*
 * Serializable record of profile fields from a login (nickname, ids, image URL, sex) and its token
 * strings.
 */
package common.support.model;

import java.io.Serializable;

public class LoginExtInfo implements Serializable {
    public String nickName;
    public String openId;
    public String imgUrl;
    public int sex;
    public String accessToken;
    public String expiration;
    public String refreshToken;
    public String unionId;
}
