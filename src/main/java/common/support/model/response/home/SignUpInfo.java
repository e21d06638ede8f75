/*
 * Serializable entry for one sign-up day: coins, extra coins, id, and the signed and today flags.
 */
package common.support.model.response.home;

import java.io.Serializable;

public class SignUpInfo implements Serializable {
  public int coin;
  public int days;
  public int extCoin;
  public int id;
  public boolean hasSignUp;
  public boolean today;
}
