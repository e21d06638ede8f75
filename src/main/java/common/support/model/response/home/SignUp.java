/*
 * Serializable sign-up state: the sign-up task, double-reward status and coins, total coins,
 * background, max and finished counts, and per-day SignUpInfo entries.
 */
package common.support.model.response.home;

import common.support.model.UserTask;

import java.io.Serializable;
import java.util.List;

public class SignUp implements Serializable {
    public UserTask signUpTask;
    public int doubleStatus;
    public int doubleCoin;
    public int totalCoin;
    public String background;
    public int maxNum;
    public int finishNum;
    public List<SignUpInfo> signUps;
}
