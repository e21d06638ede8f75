/*
 * Lists phrase sub-entries as a selectable strip: the entry at the stored position gets the
 * selected color, bold text and a visible split marker, the others the normal look. Colors are
 * read from the skin in applySkin and reused on every bind.
 */
package com.qualavel.client.popwindow.phrase.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.inputmethod.R;

import common.support.model.phrase.PhraseSubData;

import skin.support.content.res.SkinCompatResources;

public class PhrasePreScanSubAdapter extends BaseQuickAdapter<PhraseSubData, BaseViewHolder> {

	protected int normalColor;
	private int selectColor;
	private int pos = 0;
	private boolean isGameKeyboard;

	public PhrasePreScanSubAdapter(Context context, int layoutResId) {
		super(layoutResId);
		applySkin(context);
	}

	public void setGameKeyboard(boolean isGameKeyboard) {
		this.isGameKeyboard = isGameKeyboard;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
		return baseViewHolder;
	}

	/**
	 * Caches both colors; after a skin change call it again and refresh, since convert reads only
	 * the cached values.
	 */
	public void applySkin(Context context) {
		normalColor = SkinCompatResources.getColor(context, R.color.sk_pop_tool_bar_title_color);
		selectColor = SkinCompatResources.getColor(context, R.color.sk_reply_content_item_txt_color);
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, PhraseSubData item) {
		TextView titleView = (TextView) baseViewHolder.getView(R.id.tvPaSubTitle);
		View splitDirection = baseViewHolder.getView(R.id.splitDirection);
		// Only the game keyboard shrinks the text; otherwise the layout's text size stays.
		if (isGameKeyboard) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F);
		}
		titleView.setText(item.name);

		if (baseViewHolder.getAdapterPosition() == pos) {
			titleView.setTextColor(selectColor);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			splitDirection.setVisibility(View.VISIBLE);
		} else {
			titleView.setTextColor(normalColor);
			titleView.setTypeface(Typeface.DEFAULT);
			splitDirection.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks only the item at selectIndex as selected and redraws all rows. Indexes below 0 or
	 * above the item count are ignored; an index equal to the count passes and clears every flag.
	 * The highlight drawn in convert follows pos, not these flags.
	 */
	public void updateCellSelectStatue(int selectIndex) {
		if (selectIndex < 0 || selectIndex > getItemCount()) {
			return;
		}

		for (int i = 0; i < mData.size(); i++) {
			mData.get(i).isSelected = (selectIndex == i);
		}
		notifyDataSetChanged();
	}

	public void changeSelected(int position) {
		pos = position;
	}

	public int getSelectedPos() {
		return pos;
	}

}
