/*
 * Binds a grid of animation-effect choices using two layouts: a "none" cell and effect cells with
 * a preview image, a new badge and an ad logo. Every cell uses one shared square size, one fifth
 * of the screen width after subtracting 70 dp. A cell shows its selected mark when its layout
 * position equals mLastSelectedPosition, which only setLastSelectedPosition changes. Taps are
 * reported through the base adapter's child click listeners, and the adapter does not update the
 * selection itself.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.modle.CusAnimEffectBean;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;

public class CusAnimEffectAdapter extends BaseMultiItemQuickAdapter<CusAnimEffectBean, BaseViewHolder> {
    /**
     * View-type ids that each bean's item type must match for a layout to be registered.
     */
    public static final int NORMAL_NULL_TYPE = 1;
    public static final int NORMAL_ITEM_TYPE = 2;
    private ViewGroup.LayoutParams params;
    private int mLastSelectedPosition;

    public CusAnimEffectAdapter() {
        // Passing null starts the adapter with no data.
        super(null);
        addItemType(NORMAL_NULL_TYPE, R.layout.item_without_cus_anim_effect);
        addItemType(NORMAL_ITEM_TYPE, R.layout.item_cus_anim_effect);
        // For example, a 1080 px screen at density 3 gives (1080 - 210) / 5 = 174 px squares.
        int width = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(70)) / 5;
        params = new ViewGroup.LayoutParams(width, width);
    }

    /**
     * Stores the value only; visible cells keep their marks until they are rebound.
     */
    public void setLastSelectedPosition(int mLastSelectedPosition){
        this.mLastSelectedPosition = mLastSelectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, CusAnimEffectBean item) {
        helper.itemView.setLayoutParams(params);
        // Any other view type gets the size but no binding.
        switch (helper.getItemViewType()) {
            case NORMAL_ITEM_TYPE:
                handleNormalItem(helper, item);
                break;
            case NORMAL_NULL_TYPE:
                handleWithoutItem(helper, item);
                break;
        }
    }

    private void handleWithoutItem(BaseViewHolder helper, CusAnimEffectBean item) {
        helper.addOnClickListener(R.id.id_without_anim_ll);
        View stateView = helper.getView(R.id.cus_skin_item_view_state);
        // The comparison uses the layout position, which includes any header views.
        if (mLastSelectedPosition == helper.getLayoutPosition()) {
           stateView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.GONE);
        }
    }

    private void handleNormalItem(BaseViewHolder helper, CusAnimEffectBean item) {

        NetImageView mImgView = helper.getView(R.id.cus_skin_item_view_img);
        ImageView mNewStateView = helper.getView(R.id.cus_skin_item_view_new_state);
        ImageView mAdLogoView = helper.getView(R.id.id_ad_logo_iv);

        mImgView.displayWithDefaultCircleHolder(item.previewImgUrl, helper.getLayoutPosition());
        helper.addOnClickListener(R.id.cus_skin_item_view_img);

        View stateView = helper.getView(R.id.cus_skin_item_view_state);
        if (mLastSelectedPosition == helper.getLayoutPosition()) {
            stateView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.GONE);
        }

        if (item.newAdd) {
            mNewStateView.setVisibility(View.VISIBLE);
        } else {
            mNewStateView.setVisibility(View.GONE);
        }

        // Only a value of 1 shows the ad logo; any other value hides it.
        if(item.bindAdv == 1){
            mAdLogoView.setVisibility(View.VISIBLE);
        }else {
            mAdLogoView.setVisibility(View.GONE);
        }
    }
}
