/*
 * Response wrapper whose data field holds a single UserTask.
 */
package common.support.model;

public class UserTaskData extends BaseResponse {
    public UserTask data;
}
