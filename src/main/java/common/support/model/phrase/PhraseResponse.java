/*
 * Response wrapping a list of phrase groups in data.
 */
package common.support.model.phrase;

import common.support.model.BaseResponse;

import java.util.List;

public class PhraseResponse extends BaseResponse {

    public List<PhraseGroupData> data;
}
