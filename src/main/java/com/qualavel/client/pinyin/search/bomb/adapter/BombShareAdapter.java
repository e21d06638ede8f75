/*
 * Shows emotion images in square grid cells. The cell side is computed once in the constructor
 * from the screen width and the column count. Each bound item view gets that size before its image
 * loads, with a default placeholder.
 */
package com.qualavel.client.pinyin.search.bomb.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

/**
 * 表情搜索二级页面分享界面 适配器
 */
public class BombShareAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {


    private ViewGroup.LayoutParams params;

    public BombShareAdapter(int column){
        super(R.layout.item_bomb_share_list);


        // Width left for images after a 10dp gap on each side of every column and a further 20dp
        // are taken off. For example, 4 columns remove 50dp plus 20dp, and the rest is split into
        // 4 equal sides.
        int screenWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(10 * (column + 1)) - DisplayUtil.dip2px(20);
        int imageWidth = screenWidth / column;


        params = new LinearLayout.LayoutParams(
                imageWidth, imageWidth);


    }

    @Override
    protected void convert(BaseViewHolder helper, EmotionBean item) {
        helper.itemView.setLayoutParams(params);

        PowerfulImageView image =  helper.getView(R.id.id_data_piv);
        image.displayWithDefaultHolder(item.getUrl(),helper.getLayoutPosition());
    }
}
