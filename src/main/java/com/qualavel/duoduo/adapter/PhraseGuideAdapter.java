package com.qualavel.duoduo.adapter;

import com.account.modle.PhraseInfoData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.duoduo.R;

/**
 * 新用户内容引导: recommended phrase packages. The row opens the package, the button puts it to use
 * ("已使用" once used, used == 1).
 */
public class PhraseGuideAdapter extends BaseQuickAdapter<PhraseInfoData, BaseViewHolder> {

    public PhraseGuideAdapter() {
        super(R.layout.item_phrase_guide);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhraseInfoData item) {
        helper.addOnClickListener(R.id.id_root_view, R.id.id_function_tv);
        helper.setText(R.id.id_phrase_name_tv, item.name);
        helper.setText(R.id.id_phrase_desc_tv, item.description);
        boolean used = item.used == 1;
        helper.setText(R.id.id_function_tv, used ? R.string.content_guide_used : R.string.content_guide_use);
        helper.getView(R.id.id_function_tv).setEnabled(!used);
    }
}
