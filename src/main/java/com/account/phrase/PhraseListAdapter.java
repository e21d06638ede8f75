/*
 * Binds each PhraseGroupData row of a BaseQuickAdapter list to a cover image, a group name and a
 * description. The library calls convert once for each visible row, convert hands off to bindItem,
 * and bindItem calls loadCover. The phraseImage field is reassigned on every bind, so it only
 * refers to the row currently being bound.
 */
package com.account.phrase;

import android.text.TextUtils;
import android.widget.TextView;

import com.account.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.model.phrase.PhraseGroupData;
import common.support.widget.PowerfulImageView;

public class PhraseListAdapter extends BaseQuickAdapter<PhraseGroupData, BaseViewHolder> {

    protected PowerfulImageView phraseImage;

    public PhraseListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, PhraseGroupData data) {
        bindItem(helper, data);
    }

    /**
     * Protected so a subclass can change the binding. It must assign phraseImage before calling
     * loadCover, because loadCover draws into that field.
     */
    protected void bindItem(BaseViewHolder helper, PhraseGroupData data){
        phraseImage = helper.getView(R.id.ivPhrase);
        TextView tvPhraseGroupName = helper.getView(R.id.tvPhraseGroupName);
        TextView tvGroupDes = helper.getView(R.id.tvGroupDes);

        int layoutPosition = helper.getLayoutPosition();

        loadCover(data, layoutPosition);

        tvPhraseGroupName.setText(data.name);
        tvGroupDes.setText(data.description);
    }

    /**
     * Prefers listCoverUrl and falls back to coverUrl only when listCoverUrl is null or empty. If
     * both are empty, the empty coverUrl is passed on and the image view shows its default holder
     * path. The row position is forwarded together with the URL.
     */
    protected void loadCover(PhraseGroupData data, int postion){
        String cover;
        if (!TextUtils.isEmpty(data.listCoverUrl)) {
            cover = data.listCoverUrl;
        } else {
            cover = data.coverUrl;
        }

        phraseImage.displayWithDefaultHolder(
                cover,
                postion);
    }
}
