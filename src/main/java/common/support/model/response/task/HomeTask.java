/*
 * Home-screen UserTask lists, grouped as popup, recommended and category tasks.
 */
package common.support.model.response.task;

import common.support.model.UserTask;

import java.util.List;

public class HomeTask {
  public List<UserTask> popUp;
  public List<UserTask> recommend;
  public List<UserTask> category;
}
