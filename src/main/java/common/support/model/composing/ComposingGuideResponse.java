/*
 * Response payload whose data carries the list of input-guide entries.
 */
package common.support.model.composing;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 输入引导response
 */

public class ComposingGuideResponse extends BaseResponse {

    public List<ComposingGuideBean> data;

}
