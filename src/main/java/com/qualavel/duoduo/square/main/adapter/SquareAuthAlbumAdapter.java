/*
 * Lists album entries of two kinds chosen by each bean's item type. A normal item shows a cover
 * and a name at a set width, and a "more" item shows its own layout. Neither kind handles taps
 * itself; each registers its root view so the base adapter's child-click listener reports the tap.
 */
package com.qualavel.duoduo.square.main.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;

import common.support.widget.PowerfulImageView;

/**
 * Description 授权表情专辑列表adapter
 */
public class SquareAuthAlbumAdapter extends BaseMultiItemQuickAdapter<AuthAlbumBaseBean, BaseViewHolder> {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MORE = 2;

    /**
     * Pixel width applied to each normal item's root; while it is 0, those items are laid out zero
     * pixels wide.
     */
    public int itemWidth = 0;

    public SquareAuthAlbumAdapter(){
        // Passing null makes the adapter start with no items.
        super(null);
        addItemType(TYPE_NORMAL, R.layout.square_auth_album_normal_item);
        addItemType(TYPE_MORE, R.layout.square_auth_album_more_item);
    }

    /** 设置表情包单个item宽度 */
    private void setItemWidth(int width){
        this.itemWidth = width;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, AuthAlbumBaseBean authAlbumBaseBean) {
        switch (baseViewHolder.getItemViewType()){
            case TYPE_NORMAL:
                bindNormalItem(baseViewHolder, authAlbumBaseBean);
                break;
            case TYPE_MORE:
                bindMoreItem(baseViewHolder);
                break;
                default:
                    break;
        }
    }

    private void bindNormalItem(BaseViewHolder baseViewHolder, AuthAlbumBaseBean authAlbumBaseBean) {
        // Taps on the root are reported through the base adapter's child-click listener instead of
        // being handled here.
        baseViewHolder.addOnClickListener(R.id.square_auth_album_normal_item_root);
        // The inflated params are replaced on each bind, so row width follows itemWidth and height
        // wraps the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        baseViewHolder.itemView.setLayoutParams(layoutParams);
        PowerfulImageView imageView = baseViewHolder.getView(R.id.square_auth_album_normal_item_img);
        imageView.displayWithDefaultHolder(authAlbumBaseBean.coverUrl, baseViewHolder.getLayoutPosition());
        TextView textView = baseViewHolder.getView(R.id.square_auth_album_normal_item_txt);
        textView.setText(authAlbumBaseBean.name);
    }

    private static void bindMoreItem(BaseViewHolder baseViewHolder){
        baseViewHolder.addOnClickListener(R.id.square_auth_album_more_item_root);
    }
}
