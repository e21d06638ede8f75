/*
 * Response wrapper whose data field carries the grouped home tasks.
 */
package common.support.model.response.task;

import common.support.model.BaseResponse;

public class HomeTaskInfo extends BaseResponse {
  public HomeTask data;
}
