package com.qualavel.client.pinyin.search.category.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.search.category.bean.EmojiBombBean;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

/**
 * Shows emoji bomb entries in a grid, with a name label and a square cover image sized so the
 * given number of columns fills the screen width.
 */
public class EmojiBombListAdapter extends BaseQuickAdapter<EmojiBombBean, BaseViewHolder> {
    private int mWidth;
    private LinearLayout.LayoutParams params;
    
    public EmojiBombListAdapter(int columnCount){
        super(R.layout.item_emoji_bomb_list);
        // There are columnCount + 1 gaps of 5 dp each. For example, with 3 columns on a 1080 px
        // screen where dip2px(20) gives 60, the width is (1080 - 60) / 3 = 340 px, and integer
        // division drops any remainder.
        mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px((columnCount + 1) * 5)) / columnCount;
        // A single params object, square at mWidth, is reused for every bound cover image.
        params = new LinearLayout.LayoutParams(mWidth,mWidth);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiBombBean item) {
        PowerfulImageView piv = helper.getView(R.id.id_data_piv);
        piv.setLayoutParams(params);
        TextView tvName = helper.getView(R.id.id_bomb_name_tv);
        // Loads the cover URL with the default placeholder and passes the row's layout position.
        piv.displayWithDefaultHolder(item.coverImgUrl, helper.getLayoutPosition());
        tvName.setText(item.name);

    }
}
