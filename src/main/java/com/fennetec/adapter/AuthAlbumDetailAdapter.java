/*
 * Binds emotion images into square cells sized for four columns, using a scale mode chosen by an
 * album type the caller sets. The image view reports clicks as child clicks of the adapter.
 */
package com.fennetec.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class AuthAlbumDetailAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {

    private int mWidth;
    private int mAlbumType;

    public AuthAlbumDetailAdapter(int layoutResId) {
        super(layoutResId);
        // Cell side in px is the screen width minus four 24dp gaps, split four ways. For example,
        // a 1080 px screen with dip2px(24f) = 72 gives (1080 - 288) / 4 = 198.
        mWidth = (DisplayUtil.screenWidthPx - 4 * DisplayUtil.dip2px(24f)) / 4;
    }

    public void setAlbumType(int albumType){
        mAlbumType = albumType;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EmotionBean item) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mWidth, mWidth);
        baseViewHolder.itemView.setLayoutParams(layoutParams);
        baseViewHolder.addOnClickListener(R.id.keyboard_emotion_item);
        PowerfulImageView imageView = baseViewHolder.getView(R.id.keyboard_emotion_item);
        // Type 1 fits the whole image inside the cell. Any other value, including the default 0
        // before setAlbumType is called, crops the image to fill the cell.
        if(mAlbumType == 1){
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else{
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The layout position is passed to the image view along with the url.
        int adapterPosition = baseViewHolder.getLayoutPosition();
        imageView.displayWithDefaultHolder(item.getUrl(),adapterPosition);
    }
}
