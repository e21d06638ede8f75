/*
 * Shows each skin's detail preview image in a single-type list. Every item gets one shared size:
 * 80% of the screen width wide, with a 4:3 width-to-height ratio.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;
import com.qualavel.client.pinyin.Environment;

import common.support.model.skin.CusSkinModule;
import common.support.widget.PowerfulImageView;

public class SkinDetailAdapter extends BaseQuickAdapter<CusSkinModule, BaseViewHolder> {

    private ViewGroup.LayoutParams params;

    public SkinDetailAdapter() {
        super(R.layout.item_skin_detail);
        int width = (int) (Environment.getInstance().getScreenWidth() * 0.80);
        // For a 1080 px screen, the width is 864 px and the height is 864 * 3 / 4 = 648 px. This
        // one params object is set on every item.
        params = new ViewGroup.LayoutParams(width, width * 3 / 4);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CusSkinModule item) {

        helper.itemView.setLayoutParams(params);
        final PowerfulImageView imageSkin = helper.getView(R.id.image_skin);
        // The layout position selects the placeholder shown while the image loads.
        imageSkin.displayWithDefaultHolder(item.detailPreviewUrl, helper.getLayoutPosition());

    }
}
