package com.galvono.jm.md.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvono.jm.md.R;
import com.galvono.jm.md.modle.MdDetailBean;

/**
 * Rows of the bean history: what, when, and the signed amount.
 */
public class MdDetailAdapter extends BaseQuickAdapter<MdDetailBean, BaseViewHolder> {

    public MdDetailAdapter() {
        super(R.layout.item_md_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, MdDetailBean item) {
        helper.setText(R.id.id_desc_tv, item.description);
        helper.setText(R.id.id_time_tv, item.createTime);
        helper.setText(R.id.id_amount_tv, item.amount > 0 ? "+" + item.amount : String.valueOf(item.amount));
    }
}
