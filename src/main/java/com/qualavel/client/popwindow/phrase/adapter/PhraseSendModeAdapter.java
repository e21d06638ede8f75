/*
 * Shows the available send modes as a list, highlighting the one at the stored position with bold
 * text, the selected text color and a selected background. In game keyboard mode colors come from
 * the skin, otherwise from plain app resources; the mode is fixed at construction.
 */
package com.qualavel.client.popwindow.phrase.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.inputmethod.R;
import com.qualavel.client.popwindow.phrase.model.PhraseSendMode;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PhraseSendModeAdapter extends BaseQuickAdapter<PhraseSendMode, BaseViewHolder> {

    protected int normalColor;
    private int selectColor;
    private int pos = 0;
    private final boolean _isGameKb;

    /**
     * _isGameKb is assigned before applySkin is called because applySkin reads it to pick each
     * color's source.
     */
    public PhraseSendModeAdapter(Context context, int layoutId, boolean isGameKb, @Nullable List<PhraseSendMode> data) {
        super(layoutId, data);
        _isGameKb = isGameKb;
        applySkin(context);
    }

    /**
     * Caches the text colors only; backgrounds are looked up again on each bind in convert.
     */
    public void applySkin(Context context) {
        normalColor = _isGameKb ? SkinCompatResources.getColor(context, R.color.sk_pop_tool_bar_title_color) : context.getResources().getColor(R.color.phrase_send_type_text);
        selectColor = _isGameKb ? SkinCompatResources.getColor(context, R.color.sk_reply_content_item_txt_color) : context.getResources().getColor(R.color.phrase_send_type_text_select);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PhraseSendMode item) {
        TextView sendModeView = baseViewHolder.getView(R.id.tvSendMode);
        RelativeLayout phraseSendLayout = baseViewHolder.getView(R.id.phraseSendLayout);
        sendModeView.setText(item.sendLabel);
        // Both branches set text color, typeface and background so recycled rows drop the other
        // state's look.
        if (baseViewHolder.getAdapterPosition() == pos) {
            sendModeView.setTextColor(selectColor);
            sendModeView.setTypeface(Typeface.DEFAULT_BOLD);
            phraseSendLayout.setBackgroundColor(_isGameKb ? SkinCompatResources.getColor(mContext, R.color.sk_reply_bottom_item_select_color) : mContext.getResources().getColor(R.color.phrase_send_type_item_select));
        } else {
            sendModeView.setTextColor(normalColor);
            sendModeView.setTypeface(Typeface.DEFAULT);
            phraseSendLayout.setBackgroundColor(_isGameKb ? SkinCompatResources.getColor(mContext, R.color.sk_reply_bottom_item_normal_color) : mContext.getResources().getColor(R.color.phrase_send_type_item_normal));
        }

    }

    /**
     * Records the selection only; the list must be refreshed for it to show.
     */
    public void changeSelected(int position) {
        pos = position;
    }

    public int getSelectedPos() {
        return pos;
    }

}
