/*
 * Binds each product into a cell of a two-column staggered grid. The cover image is sized to a
 * fixed column width, with its height scaled from the product's declared cover dimensions, or from
 * the downloaded bitmap when those are not both positive. Title, description and price text are
 * then filled in. A click passes the product link to CpsJumpUtil.jumpTb and records a click event
 * carrying the product id and the from value.
 */
package com.qualavel.cps;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.cps.bean.CpsBean;
import com.qualavel.cps.util.CpsJumpUtil;

import common.support.color.ColorPlaceholderHelper;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.HashMap;

public class CpsAdapter extends BaseQuickAdapter<CpsBean.Product, BaseViewHolder> {

    /**
     * Source tag for click events; 0 until setFrom is called, which CpsFragment does before adding
     * each non-empty page.
     */
    private int from;
    public CpsAdapter() {
        super(R.layout.item_cps);
    }

    /**
     * Column width in pixels: the 45dp matches CpsFragment's 15dp left offset on both columns plus
     * its 15dp right padding. For example, 1080px with 45dp as 135px gives (1080 - 135) / 2 = 472.
     * Computed once when the adapter is built.
     */
    private final int mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(45)) / 2;

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    protected void convert(BaseViewHolder helper, CpsBean.Product item) {
        PowerfulImageView piv = helper.getView(R.id.id_piv);
        int width = item.coverImgWidth;
        int height = item.coverImgHeight;

        if (width > 0 && height > 0) {
            // Keeps the cover's aspect ratio at column width; the guard above also rules out
            // dividing by zero. A 300x450 cover with mWidth 472 gives 472 * 450 / 300 = 708,
            // truncated by integer division.
            int reHeight = mWidth * height / width;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) piv.getLayoutParams();
            lp.width = mWidth;
            lp.height = reHeight;
            piv.displayWithDefaultHolder(item.coverImgUrl,
                    helper.getAdapterPosition());
        } else {
            // With no usable dimensions, the bitmap is loaded first and the cell is sized from its
            // real pixels once it arrives. The load is tied to the image view, so binding the cell
            // again cancels it.
            Glide.with(helper.itemView)
                    .asBitmap()
                    .load(item.coverImgUrl)
                    .placeholder(ColorPlaceholderHelper.getPlaceholderDrawable(helper.getLayoutPosition()))
                    .into(new BitmapImageViewTarget(piv) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            int resourceWidth = resource.getWidth();
                            int resourceHeight = resource.getHeight();

                            // Square bitmaps take mWidth as height directly; otherwise an 800x600
                            // bitmap gives 472 * 600 / 800 = 354.
                            int reHeight = resourceWidth == resourceHeight ? mWidth : mWidth * resourceHeight / resourceWidth;
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) piv.getLayoutParams();
                            lp.height = reHeight;
                            lp.width = mWidth;
                            piv.setImageBitmap(resource);
                        }
                    });
        }

        helper.<TextView>getView(R.id.id_title_tv).setText(item.name);
        helper.<TextView>getView(R.id.id_desc_tv).setText(item.description);
        helper.<TextView>getView(R.id.id_price_tv).setText(item.price);

        // The listener reads from when tapped, so it reports the value last passed to setFrom.
        helper.itemView.setOnClickListener(view -> {
            CpsJumpUtil.jumpTb(mContext, item.link);
            HashMap<String, String> map = new HashMap<>();
            map.put("content", "" + item.id);
            map.put("from", "" + from);
            CountUtil.doClick(1, 3337, map);
        });
    }

}
