/*
 * Puts each fast-reply phrase into the content TextView of the row layout passed to the
 * constructor.
 */
package com.qualavel.client.pinyin.game.voice.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.inputmethod.R;

/**
 * 快捷回复话术条目适配器
 */
public class GameVoiceFastReplyListItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GameVoiceFastReplyListItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.content);
        textView.setText(item);
    }
}
