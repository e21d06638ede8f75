/*
 * Binds the emotion history grid. Each cell loads its image and reports clicks on the cell and on
 * a collect label, plus long-presses on the cell. The collect label shows only on the first item,
 * and only while that item is not already a favourite.
 */
package com.fennetec.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;

import common.support.widget.PowerfulImageView;

public class EmotionHistoryAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {

    public EmotionHistoryAdapter() {
        super(R.layout.item_emotion_history);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EmotionBean item) {
        baseViewHolder.addOnClickListener(R.id.emotion_item_root,R.id.id_collection_logo_tv);
        baseViewHolder.addOnLongClickListener(R.id.emotion_item_root);
        PowerfulImageView imageView = baseViewHolder.getView(R.id.keyboard_emotion_item);
        imageView.displayWithDefaultHolder(item.getUrl(),baseViewHolder.getLayoutPosition());

        TextView addCollection = baseViewHolder.getView(R.id.id_collection_logo_tv);
        // Every row except layout position 0 hides the label. At position 0 the label shows only
        // when isFavor() is false.
        if(baseViewHolder.getLayoutPosition() != 0){
            addCollection.setVisibility(View.GONE);
        }else {
            if(item.isFavor()){
                addCollection.setVisibility(View.GONE);
            }else{
                addCollection.setVisibility(View.VISIBLE);
            }
        }
    }
}
