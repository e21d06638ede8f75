/*
 * Serializable group of Regulation rules tied to one event id.
 */
package common.support.model.response.home;

import java.io.Serializable;
import java.util.List;

public class Regulations implements Serializable {
  public int eventId;
  public List<Regulation> rules;
}
