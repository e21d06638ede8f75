/*
 * Single-method callback that receives a list of PhraseGroupData groups.
 */
package com.qualavel.client.popwindow.phrase;

import common.support.model.phrase.PhraseGroupData;

import java.util.List;

public interface IPhraseLocalCallback {
    void onLocalData(List<PhraseGroupData> groupDatas);
}
