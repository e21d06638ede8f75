/*
 * Response wrapper whose data is a list of phrase entries.
 */
package com.account.modle;

import common.support.model.BaseResponse;

import java.util.List;

public class PhraseInfoWithCategoryModel extends BaseResponse {

    public List<PhraseInfoData> data;
}
