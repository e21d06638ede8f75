/*
 * Serializable pairing of a showCoin value with an hours value.
 */
package common.support.model.response.home;

import java.io.Serializable;

public class TimeConfig implements Serializable {
  public int showCoin;
  public int hours;
}
