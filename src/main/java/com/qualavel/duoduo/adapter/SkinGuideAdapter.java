package com.qualavel.duoduo.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.duoduo.R;

import common.support.model.skin.CusSkinModule;
import skin.support.task.SkinHelper;

/**
 * 新用户内容引导: recommended skins. The card opens the skin's detail page and the button applies
 * the skin; the skin in use reads "使用中".
 */
public class SkinGuideAdapter extends BaseQuickAdapter<CusSkinModule, BaseViewHolder> {

    public SkinGuideAdapter() {
        super(R.layout.item_skin_guide);
    }

    @Override
    protected void convert(BaseViewHolder helper, CusSkinModule item) {
        helper.addOnClickListener(R.id.skin_list_root_view, R.id.id_user_skin_tv);
        helper.setText(R.id.id_skin_name_tv, item.name);
        boolean inUse = SkinHelper.isChecked(item.id, item.uniqKey);
        helper.setText(R.id.id_user_skin_tv, inUse ? R.string.content_guide_in_use : R.string.content_guide_use);
        helper.getView(R.id.id_user_skin_tv).setEnabled(!inUse);
        Glide.with(mContext).load(item.recommendPreviewUrl).into((ImageView) helper.getView(R.id.id_skin_iv));
    }
}
