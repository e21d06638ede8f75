/*
 * Binds each phrase string into a row of the right-hand detail list, hiding the divider view on
 * the row at adapter position 0 so dividers appear only on the rows after the first.
 */
package com.account.phrase.share;

import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PhraseDetailInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PhraseDetailInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, String texts) {
        View split = helper.getView(R.id.vPhraseSplit);
        TextView tvPhraseContent = helper.getView(R.id.tvPhraseContent);
        // The check uses the holder's adapter position rather than the item's text, so two rows
        // with the same text still get different divider states.
        boolean isFirst = helper.getAdapterPosition() == 0;
        split.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        tvPhraseContent.setText(texts);
    }

    /**
     * Repeats the binding done in convert for a given holder and text: divider hidden only at
     * position 0, then the text set.
     */
    private static void initPhraseSplitShowStatus(BaseViewHolder helper, String texts) {
        View split = helper.getView(R.id.vPhraseSplit);
        TextView tvPhraseContent = helper.getView(R.id.tvPhraseContent);
        boolean isFirst = helper.getAdapterPosition() == 0;
        split.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        tvPhraseContent.setText(texts);
    }

}
