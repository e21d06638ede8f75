/*
 * Serializable rule entry holding coin, id, isDone, level and num values.
 */
package common.support.model.response.home;

import java.io.Serializable;

public class Regulation implements Serializable {
  public int coin;
  public int id;
  public int isDone;
  public int level;
  public int num;
}
