/*
 * Tab click callback that gets the clicked view and its position.
 */
package common.support.phrase;

import android.view.View;

public interface OnPhraseSubTabItemClick {
    void onItemPhraseTabClick(View view, int pos);
}
