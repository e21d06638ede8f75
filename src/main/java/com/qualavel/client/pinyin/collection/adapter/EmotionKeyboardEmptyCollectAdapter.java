/*
 * Binds each AuthorWorkBean into a row of an emotion album list: a cover image, the album name,
 * and a status button. The button's text, text color and background show whether the album is
 * already favored, needs unlocking, or is free. Taps on the status view reach the host through the
 * base adapter's child-click mechanism rather than a row click.
 */
package com.qualavel.client.pinyin.collection.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.R;
import com.qualavel.client.pinyin.collection.bean.AuthorWorkBean;

import common.support.widget.PowerfulImageView;

public class EmotionKeyboardEmptyCollectAdapter extends BaseQuickAdapter<AuthorWorkBean, BaseViewHolder> {

    /**
     * Every row uses this single layout, which BaseQuickAdapter inflates for each view holder.
     */
    public EmotionKeyboardEmptyCollectAdapter() {
        super(R.layout.item_emotion_album_empty_collection);
    }


    @Override
    protected void convert(BaseViewHolder helper, AuthorWorkBean item) {
        // Registering the status view lets the adapter's item-child-click listener receive taps on
        // the button; the rest of the row has no click handling here.
        helper.addOnClickListener(R.id.id_status_tv);
        PowerfulImageView imageView = helper.getView(R.id.keyboard_emotion_item);
        // listCoverUrl is preferred, and coverUrl is used only when listCoverUrl is null or empty.
        if (TextUtils.isEmpty(item.listCoverUrl)) {
            imageView.displayWithDefaultHolder(item.coverUrl, helper.getLayoutPosition());
        } else {
            imageView.displayWithDefaultHolder(item.listCoverUrl, helper.getLayoutPosition());
        }
        TextView name = helper.getView(R.id.id_name_tv);
        name.setText(item.name);
        TextView status = helper.getView(R.id.id_status_tv);
        // favor is checked first, so a favored album shows "已添加" on the gray background even if
        // bindAdv() is true. Only unfavored albums are split into the unlock style (black text)
        // and the free style (white on purple).
        if (item.favor) {
            status.setText("已添加");
            status.setTextColor(Color.parseColor("#FF000000"));
            status.setBackgroundResource(R.drawable.common_normal_gary_btn_bg);
        } else {
            if (item.bindAdv()) {
                status.setText("解锁");
                status.setTextColor(Color.parseColor("#FF000000"));
                status.setBackgroundResource(R.drawable.common_normal_btn_bg);
            } else {
                status.setText("免费");
                status.setTextColor(Color.parseColor("#FFFFFFFF"));
                status.setBackgroundResource(R.drawable.common_normal_purple_btn_bg);
            }
        }
    }


}
