/*
 * Binds each payment-channel bean into a grid cell: the channel icon, an optional label badge and
 * a background picked by isSelected. The background is set on every bind, so a recycled cell never
 * keeps an earlier selection.
 */
package com.brinotia.jb.combusiness.cash.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.cash.bean.CashChannelBean;

import java.util.List;

/**
 * <p>
 *     提现通道选择列表适配器
 * </p>
 */
public class CashChannelAdapter extends BaseQuickAdapter<CashChannelBean,BaseViewHolder>{

        public CashChannelAdapter(int layoutResId, List<CashChannelBean> data) {
            super(layoutResId, data);
        }

    @Override
    protected void convert(BaseViewHolder helper, CashChannelBean item) {
        ImageView channelView = helper.getView(R.id.ivPayChannel);
        ImageView labelView = helper.getView(R.id.ivPayLabel);
        // Unselected is the default; every selected bean gets the same selected frame, whatever
        // its openType.
        int selectResId = R.drawable.shape_cash_grid_item_unselect_bg;
        if(item.isSelected) {
            int openType = item.openType;
            selectResId = R.drawable.shape_cash_grid_item_frame_alipay_select_bg;
        }

        channelView.setImageResource(item.channelIcon);
        // GONE rather than INVISIBLE, so a hidden badge takes no space in the cell.
        labelView.setVisibility(item.isShowLabel?View.VISIBLE:View.GONE);
        helper.itemView.setBackgroundResource(selectResId);
    }


}
