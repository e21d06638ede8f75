/*
 * Single-method callback that receives a list of PhraseSubData entries.
 */
package common.support.phrase;

import common.support.model.phrase.PhraseSubData;

import java.util.List;

/**
 * 添加短语个数改变
 */
public interface SubPhraseAddChangeListener {
    void onAddSubPhraseChanged(List<PhraseSubData> dataList);
}
