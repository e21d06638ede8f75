/*
 * Response whose payload is a single boolean in data.
 */
package common.support.model;

public class PullReportMode extends BaseResponse {
    public boolean data;
}
