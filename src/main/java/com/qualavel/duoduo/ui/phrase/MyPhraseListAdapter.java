/*
 * A phrase-group list adapter that runs in one of two modes, fixed by which constructor is used.
 * The no-argument constructor uses the plain item layout and only toggles the custom flag. The
 * listener constructor uses the manager layout and turns editing on. Each bound row then shows a
 * checkbox that flips the item's isSelected and reports the new state to the listener. convert
 * sends every row through bindItem, which runs the parent binding first. loadCover loads the list
 * cover into phraseImage with a placeholder chosen by position.
 */
package com.qualavel.duoduo.ui.phrase;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.account.phrase.PhraseListAdapter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.duoduo.R;

import common.support.color.ColorPlaceholderHelper;
import common.support.model.phrase.PhraseGroupData;

public class MyPhraseListAdapter extends PhraseListAdapter {

    OnPhraseItemCheckListener checkListener;

    /**
     * Set only by the listener constructor, so it always matches the manager row layout whose
     * views setupItemView looks up.
     */
    boolean editable = false;

    public MyPhraseListAdapter() {
        super(R.layout.item_phrase_my);
    }

    public MyPhraseListAdapter(OnPhraseItemCheckListener checkListener) {
        super(R.layout.item_phrase_manager);
        this.editable = true;
        this.checkListener = checkListener;
    }

    @Override
    public void convert(BaseViewHolder helper, PhraseGroupData item) {
        bindItem(helper, item);
    }

    @Override
    public final void bindItem(BaseViewHolder helper, PhraseGroupData data) {
        // The parent binding runs first, and the mode-specific view changes below are applied on
        // top of it.
        super.bindItem(helper, data);
        if (editable) {
            setupItemView(helper, data);
        } else {
            updateCustomFlag(helper, data);
        }
    }

    private void setupItemView(BaseViewHolder holder, PhraseGroupData data) {
        ImageView ivCheckIcon = holder.getView(R.id.ivState);
        TextView tvCustomFlag = holder.getView(R.id.tvCustomflag);
        ImageView goAcIcon = holder.getView(R.id.ivGoAc);
        holder.getView(R.id.vSpiDiv);

        // userDefined 0 hides the custom flag; any other value shows it.
        tvCustomFlag.setVisibility(data.userDefined == 0 ? View.GONE : View.VISIBLE);
        ivCheckIcon.setImageResource(data.isSelected ? R.drawable.expression_subject_hot_item_state_select_icon : R.mipmap.ic_p_check_box);
        goAcIcon.setImageResource(R.mipmap.ic_p_drag);

        ivCheckIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read when the click happens, not when the row is bound, so repeated
                // taps keep alternating. For example, a row that is not selected becomes selected
                // and reports true.
                boolean checked = data.isSelected;
                data.isSelected = !checked;
                ivCheckIcon.setImageResource(checked ? R.mipmap.ic_p_check_box : R.drawable.expression_subject_hot_item_state_select_icon);
                if (checkListener != null) {
                    checkListener.onCheckChanged(!checked);
                }
            }
        });
    }

    private static void updateCustomFlag(BaseViewHolder holder, PhraseGroupData data) {
        TextView tvCustomFlag = holder.getView(R.id.tvCustomflag);
        tvCustomFlag.setVisibility(data.userDefined == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void loadCover(PhraseGroupData item, int position) {
        // listCoverUrl is used when it is not empty; otherwise coverUrl is used as it is, even if
        // it is empty.
        String cover = item.coverUrl;
        if (!TextUtils.isEmpty(item.listCoverUrl)) {
            cover = item.listCoverUrl;
        }
        Glide.with(phraseImage).load(cover)
                .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(position))
                .into(phraseImage);
    }
}
