/*
 * Serializable timed-reward state: its task, time configs, last collection time and the no-time
 * task.
 */
package common.support.model.response.home;

import common.support.model.UserTask;

import java.io.Serializable;
import java.util.List;

public class TimeRewardResp implements Serializable {
  public UserTask timeRewardTask;
  /**
   * Starts at -1, so an unset count can be told apart from zero finished.
   */
  public int noTimeTaskFinishCnt = -1;
  public List<TimeConfig> timeConfig;
  public NoTimeRewardResp noTimeRewardTask;
  public long lastGotTime;
}
