/*
 * Binds each SkinBean to a cell of the width given at construction and 81dp tall. It loads the
 * bean's keyboardUrl into the image and reports a show event carrying the skin's id and name.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;

import common.support.model.skin.SkinBean;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.HashMap;
import java.util.Map;

public class SkinListRecAdapter extends BaseQuickAdapter<SkinBean, BaseViewHolder> {
    /**
     * Cell width in pixels, applied to every bound item.
     */
    private int width;

    public SkinListRecAdapter(int layoutResId, int width) {
        super(layoutResId);
        this.width = width;
    }

    @Override
    protected void convert(BaseViewHolder helper, SkinBean item) {
        //设置布局宽高
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(width, DisplayUtil.dip2px(81.0F));
        helper.itemView.setLayoutParams(layoutParams);
        PowerfulImageView imageView = helper.getView(R.id.skin_rec_item_view);
        imageView.display(item.keyboardUrl);
        Map<String, String> map = new HashMap<>();
        map.put("content", item.id + "," + item.name);
        // Runs on every bind, so an item scrolled back into view is reported again. The content is
        // "id,name", e.g. id 7 and name "Blue" give "7,Blue".
        CountUtil.doShow(21, 2719, map);
    }
}
