/*
 * Binds small square previews of recommended custom skins. Each preview loads detailPreviewUrl
 * with circle placeholders chosen by position, and each bind calls CountUtil.doShow with the
 * skin's id and name.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;

import common.support.color.ColorPlaceholderHelper;
import common.support.model.skin.CusSkinModule;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.HashMap;
import java.util.Map;

public class SkinRecCusAdapter extends BaseQuickAdapter<CusSkinModule, BaseViewHolder> {

    private int width = DisplayUtil.dip2px(52);

    public SkinRecCusAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CusSkinModule item) {
        // A new 52dp by 52dp params object replaces the root's params on every bind, so the item
        // size ignores the layout file.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        helper.itemView.setLayoutParams(params);
        PowerfulImageView pivRecItemView = helper.getView(R.id.skin_rec_item_view);
        String imageUrl = item.detailPreviewUrl;
        // Both drawable arguments get the circle placeholder picked by the layout position.
        pivRecItemView.displayHolderImage(imageUrl, ColorPlaceholderHelper.getPlaceholderCircleDrawable(helper.getLayoutPosition()), ColorPlaceholderHelper.getPlaceholderCircleDrawable(helper.getLayoutPosition()));
        Map params2 = new HashMap<>();
        params2.put("content", item.id + "," + item.name);
        // This runs on every bind, so a row scrolled back into view calls it again, with content
        // such as "12,Blue".
        CountUtil.doShow(21, 2719, params2);
    }
}
