/*
 * Binds emoji items into square cells, four per row, each drawn by an ExpressionStatusView. The
 * constructor builds one LayoutParams from mWidth, and convert gives that same object to every
 * item view before sizing and filling the expression view for the item and its layout position.
 */
package com.qualavel.jm.community.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.ExpressionStatusView;
import com.qualavel.jm.community.R;

import common.support.utils.DisplayUtil;

public class CommunityCollectionAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {
    /**
     * Integer division drops the remainder: if dip2px(54f) returns 162 on a 1080 px wide screen,
     * each side is 918 / 4 = 229 px.
     */
    private int mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(54f)) / 4;
    private ViewGroup.LayoutParams params;

    public CommunityCollectionAdapter() {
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
