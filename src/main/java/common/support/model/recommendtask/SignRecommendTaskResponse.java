/*
 * Response wrapper whose data field carries a list of recommended tasks.
 */
package common.support.model.recommendtask;

import common.support.model.BaseResponse;

import java.util.List;

public class SignRecommendTaskResponse extends BaseResponse {
    public List<RecommendTask> data;
}
