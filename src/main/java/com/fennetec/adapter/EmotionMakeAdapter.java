/*
 * Shows a mixed list of three cell kinds, each with its own layout: a make entry, a portrait entry
 * and ordinary collected emotions. The base class picks the layout from each item's type, and
 * convert wires click handling for each kind. Only ordinary cells load an image and accept
 * long-presses.
 */
package com.fennetec.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;

import common.support.thrid.img.widget.NetImageView;

import java.util.List;

public class EmotionMakeAdapter extends BaseMultiItemQuickAdapter<EmotionBean, BaseViewHolder> {

    /**
     * View type values. Each item's type must be one of these so that it matches a layout
     * registered in the constructor.
     */
    public static final int ITEM_DEFAULT_TYPE = 0;
    public static final int ITEM_PORTRAIT_TYPE = 1;
    public static final int ITEM_MAKE_TYPE = 2;

    public EmotionMakeAdapter(List<EmotionBean> data) {
        super(data);
        addItemType(ITEM_MAKE_TYPE, R.layout.emotion_make_item);
        addItemType(ITEM_PORTRAIT_TYPE, R.layout.emotion_make_portrait_item);
        addItemType(ITEM_DEFAULT_TYPE, R.layout.item_emotion_collect);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EmotionBean item) {
        // A type matching none of the cases binds nothing.
        switch (baseViewHolder.getItemViewType()) {
            case ITEM_MAKE_TYPE:
                baseViewHolder.addOnClickListener(R.id.emotion_make_make_root);
                break;
            case ITEM_PORTRAIT_TYPE:
                baseViewHolder.addOnClickListener(R.id.emotion_make_portrait_root);
                break;
            case ITEM_DEFAULT_TYPE:
                baseViewHolder.addOnClickListener(R.id.emotion_item_root);
                NetImageView imageView = baseViewHolder.getView(R.id.keyboard_emotion_item);
                imageView.displayWithDefaultHolder(item.getUrl(),baseViewHolder.getLayoutPosition());
                baseViewHolder.addOnLongClickListener(R.id.emotion_item_root);
                break;
        }
    }
}
