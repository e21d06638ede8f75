/*
 * Binds ranking cards for a cover-flow list. Each card gets a preview image at 56% of screen
 * width, a background frame 11dp wider and 25dp taller, a rank badge image for the first three
 * positions, and either a border or a background image depending on bgRes. The layout position
 * picks the badge image, while the item's showRankLogoPosition picks which of the three badge
 * views is visible. Every view is reset on each bind, so a recycled holder keeps nothing from its
 * previous item.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;

import common.support.model.skin.CusSkinModule;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class SkinRankTopListAdapter extends BaseQuickAdapter<CusSkinModule, BaseViewHolder> {

    /**
     * Both sizes are fixed when the adapter is created; a 1080px screen gives (int) 604.8 = 604px
     * wide and 604 * 130 / 168 = 467px high.
     */
    private int width = (int) (DisplayUtil.screenWidthPx * 0.56);
    private int height = width * 130 / 168;

    public SkinRankTopListAdapter() {
        super(R.layout.coverflow_item_view);

    }

    @Override
    protected void convert(BaseViewHolder helper, CusSkinModule item) {
        PowerfulImageView coverPiv = helper.getView(R.id.id_skin_cover_piv);
        coverPiv.displayWithDefaultHolder(item.recommendPreviewUrl, helper.getLayoutPosition());
        ImageView midLogoTv = (ImageView) helper.getView(R.id.id_rank_logo_mid__tv);
        ImageView leftLogoTv = (ImageView) helper.getView(R.id.id_rank_logo_left_tv);
        ImageView rightLogoTv = (ImageView) helper.getView(R.id.id_rank_logo_right_tv);
        FrameLayout skinBgLayout = helper.getView(R.id.id_skin_bg);
        View coverView = helper.getView(R.id.id_cover_view);
        FrameLayout.LayoutParams coverPivParams = (FrameLayout.LayoutParams) coverPiv.getLayoutParams();
        coverPivParams.width = width;
        coverPivParams.height = height;

        // The cover view receives the very same params instance, so the overlay always matches the
        // image's width and height.
        coverView.setLayoutParams(coverPivParams);

        LinearLayout.LayoutParams bgParams = (LinearLayout.LayoutParams) skinBgLayout.getLayoutParams();
        bgParams.width = width + DisplayUtil.dip2px(11);
        bgParams.height = height + DisplayUtil.dip2px(25);


        // Positions 0 to 2 get badges 001 to 003; later positions set resource 0, which clears any
        // badge a recycled holder still shows.
        if (helper.getLayoutPosition() == 0) {
            midLogoTv.setImageResource(R.drawable.ic_skin_rank_top_001);
            leftLogoTv.setImageResource(R.drawable.ic_skin_rank_top_001);
            rightLogoTv.setImageResource(R.drawable.ic_skin_rank_top_001);
        } else if (helper.getLayoutPosition() == 1) {
            midLogoTv.setImageResource(R.drawable.ic_skin_rank_top_002);
            leftLogoTv.setImageResource(R.drawable.ic_skin_rank_top_002);
            rightLogoTv.setImageResource(R.drawable.ic_skin_rank_top_002);
        } else if (helper.getLayoutPosition() == 2) {
            midLogoTv.setImageResource(R.drawable.ic_skin_rank_top_003);
            leftLogoTv.setImageResource(R.drawable.ic_skin_rank_top_003);
            rightLogoTv.setImageResource(R.drawable.ic_skin_rank_top_003);
        } else {
            midLogoTv.setImageResource(0);
            leftLogoTv.setImageResource(0);
            rightLogoTv.setImageResource(0);
        }

        // A bgRes of 0 means there is no background image, so the overlay is shown and the image
        // gets a light border of width 1 instead.
        if (item.bgRes == 0) {
            coverView.setVisibility(View.VISIBLE);
            coverPiv.setBorderColor(Color.parseColor("#E7E2EC"));
            coverPiv.setBorderWidth(1);
        } else {
            coverView.setVisibility(View.GONE);
            coverPiv.setBorderWidth(0);
        }

        // With bgRes 0 this call removes the background, so one call covers both branches above.
        skinBgLayout.setBackgroundResource(item.bgRes);

        // 0 shows the left badge, 1 shows the middle badge, and any other value shows the right
        // badge.
        if (item.showRankLogoPosition == 0) {
            midLogoTv.setVisibility(View.GONE);
            leftLogoTv.setVisibility(View.VISIBLE);
            rightLogoTv.setVisibility(View.GONE);
        } else if (item.showRankLogoPosition == 1) {
            midLogoTv.setVisibility(View.VISIBLE);
            leftLogoTv.setVisibility(View.GONE);
            rightLogoTv.setVisibility(View.GONE);
        } else {
            midLogoTv.setVisibility(View.GONE);
            leftLogoTv.setVisibility(View.GONE);
            rightLogoTv.setVisibility(View.VISIBLE);
        }

    }
}
