/*
 * Draws fast-reply group tabs, each showing its group name, with the tab at pos drawn bold on the
 * selected background. changeSelected only stores the index, so the caller must refresh the
 * adapter for the change to appear.
 */
package com.qualavel.client.pinyin.game.voice.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvotro.data.FastReplyPageData;
import com.brinotia.inputmethod.R;

public class GameVoiceFastReplyBottomTabAdapter extends BaseQuickAdapter<FastReplyPageData, BaseViewHolder> {
    /**
     * Selected tab index. It starts at 0, so the first group is highlighted until changeSelected
     * is called.
     */
    private int pos = 0;

    public GameVoiceFastReplyBottomTabAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FastReplyPageData item) {
        TextView tv = helper.getView(R.id.tabname);
        // A null item returns before any text is set, so a recycled view keeps what it showed
        // before.
        if (item == null) {
            return;
        }
        tv.setText(item.getPhraseGroup());
        // Both branches set the background and typeface, so recycled tab views do not keep a stale
        // highlight.
        if (helper.getAdapterPosition() == pos) {
            tv.setBackgroundResource(R.drawable.shape_game_voice_selected_bg);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tv.setBackgroundResource(R.drawable.shape_game_voice_normal_bg);
            tv.setTypeface(Typeface.DEFAULT);
        }

    }

    public void changeSelected(int pos){
        this.pos = pos;
    }

    public int getSelectedPos(){
        return pos;
    }
}
