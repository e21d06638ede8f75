/*
 * Binds collected emotions for the keyboard. Each cell loads an image, reports clicks and
 * long-presses on its root, and shows an audit label while the item is pending.
 */
package com.fennetec.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;

import common.support.thrid.img.widget.NetImageView;

public class EmotionKeyboardCollectAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {

    public EmotionKeyboardCollectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EmotionBean item) {
        baseViewHolder.addOnClickListener(R.id.emotion_item_root);
        baseViewHolder.addOnLongClickListener(R.id.emotion_item_root);
        NetImageView imageView = baseViewHolder.getView(R.id.keyboard_emotion_item);
        // Portrait expressions load from getWeakUrl instead of getUrl; both branches also pass the
        // layout position.
        if(item.isPortraitExpression()){
            imageView.displayWithDefaultHolder(item.getWeakUrl(),baseViewHolder.getLayoutPosition());
        }else{
            imageView.displayWithDefaultHolder(item.getUrl(),baseViewHolder.getLayoutPosition());
        }
        TextView auditTextView = baseViewHolder.getView(R.id.audit_text);
        // Cells are recycled, so visibility is set both ways on every bind; otherwise a reused
        // cell could keep a stale label.
        auditTextView.setVisibility(item.isAuditPending() ? View.VISIBLE : View.GONE);
    }
}
