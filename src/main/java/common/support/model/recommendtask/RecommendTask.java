package common.support.model.recommendtask;

/**
 * One entry of SignRecommendTaskResponse. No field of it is read.
 */
public class RecommendTask {
}
