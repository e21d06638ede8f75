/*
 * Plain record of an open id, nickname and integer open type.
 */
package common.support.model;

public class LoginBindInfo {

    public String openId;
    public String nickName;
    public int openType;
}
