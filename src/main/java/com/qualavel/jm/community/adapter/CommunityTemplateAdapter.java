/*
 * Binds emoji items into square cells, three per row. It reuses the collection item layout and the
 * same shared-LayoutParams binding as the four-column adapter, with only the cell width changed.
 */
package com.qualavel.jm.community.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.ExpressionStatusView;
import com.qualavel.jm.community.R;

import common.support.utils.DisplayUtil;

public class CommunityTemplateAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {
    /**
     * If dip2px(50f) returns 150 on a 1080 px wide screen, each side is 930 / 3 = 310 px, with any
     * remainder truncated.
     */
    private int mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(50f)) / 3;
    private ViewGroup.LayoutParams params;

    public CommunityTemplateAdapter() {
        super(R.layout.item_collection_community);
        params = new ViewGroup.LayoutParams(mWidth, mWidth);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmotionBean item) {
        helper.itemView.setLayoutParams(params);
        ExpressionStatusView expressionStatusView = helper.getView(R.id.id_data_iv);
        expressionStatusView.setWH(mWidth, mWidth);
        expressionStatusView.initData();
        expressionStatusView.showSelection(false);
        expressionStatusView.showExpression(item, helper.getLayoutPosition());
        expressionStatusView.setExpressionViewEnable(true);
    }
}
