/*
 * Single-method callback that takes one PhraseSubData entry.
 */
package common.support.phrase;

import common.support.model.phrase.PhraseSubData;

public interface OnPhraseDetailChangeListener {
    /**
     * 添加短语完成
     * @param data
     */
    void onAddChanged(PhraseSubData data);
}
