/*
 * Binds PhraseInfoData rows for the category list and the search results. Each row gets a cover, a
 * name, a description, an optional send-count label and a tag strip. convert calls bindItem, which
 * assigns phraseImage and then calls loadCover, so the field always refers to the row being bound.
 */
package com.account.phrase;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.modle.PhraseInfoData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.widget.PowerfulImageView;
import common.support.widget.TagsView;

public class PhraseListWithCategoryAdapter extends BaseQuickAdapter<PhraseInfoData, BaseViewHolder> {

    protected PowerfulImageView phraseImage;

    public PhraseListWithCategoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, PhraseInfoData data) {
        bindItem(helper, data);
    }

    private void bindItem(BaseViewHolder helper, PhraseInfoData data){
        phraseImage = helper.getView(R.id.ivPhrase);
        TextView tvPhraseGroupName = helper.getView(R.id.tvPhraseGroupName);
        TextView tvGroupDes = helper.getView(R.id.tvGroupDes);
        TextView tvSendCount = helper.getView(R.id.tvSendCount);

        int layoutPosition = helper.getLayoutPosition();

        loadCover(data, layoutPosition);

        tvPhraseGroupName.setText(data.name);
        tvGroupDes.setText(data.description);

        // An empty or null sendCountStr hides the label entirely. The label is made visible again
        // explicitly, because recycled rows may still carry GONE from an earlier bind.
        if (TextUtils.isEmpty(data.sendCountStr)) {
            tvSendCount.setVisibility(View.GONE);
        } else {
            tvSendCount.setVisibility(View.VISIBLE);
            tvSendCount.setText(data.sendCountStr);
        }
        TagsView tagsView = helper.getView(R.id.id_tags_view);
        // The tags, the jddSubscriptVO value and the row's layout position are all handed to
        // TagsView, which lays out the strip.
        tagsView.setTags(data.tags, data.jddSubscriptVO, helper.getLayoutPosition());
    }

    /**
     * Uses listCoverUrl when it is non-empty and otherwise falls back to coverUrl. This method
     * depends on bindItem having assigned phraseImage just before it runs.
     */
    private void loadCover(PhraseInfoData data, int postion){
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
