/*
 * Response wrapping a single phrase group in data.
 */
package common.support.model.phrase;

import common.support.model.BaseResponse;

public class PhraseGroupResponse extends BaseResponse {

    public PhraseGroupData data;
}
