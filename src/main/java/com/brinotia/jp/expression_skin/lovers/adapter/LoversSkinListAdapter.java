/*
 * Lists custom skins, with each row showing a cover image and the skin's name. The cover size is
 * computed once in the constructor and the same LayoutParams object is applied to every row in
 * convert.
 */
package com.brinotia.jp.expression_skin.lovers.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;
import com.qualavel.client.pinyin.Environment;

import common.support.model.skin.CusSkinModule;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class LoversSkinListAdapter extends BaseQuickAdapter<CusSkinModule, BaseViewHolder> {
    private LinearLayout.LayoutParams params;

    public LoversSkinListAdapter() {
        super(R.layout.item_lovers_skin_list);

        // Two covers share the screen width after 40 dp is taken off. For example, a 1080 px
        // screen at density 3 gives (1080 − 120) / 2 = 480 px wide and 480 × 3 / 4 = 360 px tall,
        // a 4:3 cover.
        int imgWidth = (Environment.getInstance().getScreenWidth() - DisplayUtil.dip2px(40)) / 2;
        int imgHeight = imgWidth * 3 / 4;
        params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
    }

    @Override
    protected void convert(BaseViewHolder helper, CusSkinModule skinModule) {
        PowerfulImageView mImageView = helper.getView(R.id.id_skin_cover_piv);
        TextView mNameTv = helper.getView(R.id.id_skin_name_tv);

        mImageView.setLayoutParams(params);

        // The layout position is passed along with the URL for each bound row.
        mImageView.displayWithDefaultHolder(skinModule.recommendPreviewUrl, helper.getLayoutPosition());
        mNameTv.setText(skinModule.name);


    }


}
