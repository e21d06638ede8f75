/*
 * Adapter for the left list of phrase sub-groups. Each row shows the item's name in 10sp text. A
 * row is drawn in bold with the selected colour and a filled background when its adapter position
 * equals selectedPosition. Every other row uses the normal colour, the plain typeface and the
 * other background.
 */
package com.account.phrase.share;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.model.phrase.PhraseSubData;

public class PhraseSubNameAdpater extends BaseQuickAdapter<PhraseSubData, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted. setSelectedPosition only stores a new value
     * and does not rebind any rows.
     */
    private int selectedPosition = 0;
    protected int normalTextColor = Color.parseColor("#3D3B3F");
    private int selectedTextColor = Color.parseColor("#7675FF");

    public PhraseSubNameAdpater(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, PhraseSubData phraseSubName) {
        final TextView tv_content = helper.getView(R.id.left_phrase_txt);
        RelativeLayout rl_leftPhrase_layout = helper.getView(R.id.leftPhrase_layout);
        tv_content.setText(phraseSubName.name);
        // Both branches set colour, typeface and background, so a recycled holder never keeps the
        // previous row's highlight.
        if (helper.getAdapterPosition() == selectedPosition) {
            tv_content.setTextColor(selectedTextColor);
            tv_content.setTypeface(Typeface.DEFAULT_BOLD);
            rl_leftPhrase_layout.setBackgroundColor(Color.parseColor("#EDF2EE"));
        } else {
            tv_content.setTextColor(normalTextColor);
            tv_content.setTypeface(Typeface.DEFAULT);
            rl_leftPhrase_layout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    private void resetTextColors() {
        // Restores both colours to the values the fields start with.
        normalTextColor = Color.parseColor("#3D3B3F");
        selectedTextColor = Color.parseColor("#7675FF");
    }

    private void selectItem(int position) {
        // Marks only the item at position through isSelected and then redraws every row. convert
        // reads selectedPosition rather than isSelected to choose the highlight.
        if (position >= 0 && position <= getItemCount()) {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).isSelected = position == i;
            }
            notifyDataSetChanged();
        }
    }

    private void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private int getSelectedPosition() {
        return selectedPosition;
    }

}
