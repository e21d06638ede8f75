/*
 * Binds each ExclusiveEmotion in mDatas to a row by loading its imgUrl into that row's
 * PowerfulImageView. setViewHolder wraps every inflated row in a holder that finds the image view
 * once, and bindView later reads the item at the given position and displays its image.
 */
package com.fennetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennetec.R;
import com.fennetec.modle.bean.ExclusiveEmotion;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows exclusive emotion images; only imgUrl is bound and no click handling is set here.
 */
public class ExclusiveEmotionAdapter extends MsBaseRecycleAdapter {

	public ExclusiveEmotionAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	/**
	 * Replaces all items; the list must be an ArrayList, or the cast throws.
	 */
	public void setDatas(List<ExclusiveEmotion> datas) {
		// Clearing first makes this a full replacement, so earlier items never remain ahead of the
		// new ones.
		mDatas.clear();
		addDatas((ArrayList)datas);
	}

	@Override
	public BaseHolder setViewHolder(View itemView, int viewType) {
		return new ItemDetailViewHolder(itemView);
	}

	@Override
	public void bindView(RecyclerView.ViewHolder vh, int position, Object detailItem) {
		// The item is read from mDatas by position instead of detailItem, so every stored item
		// must be an ExclusiveEmotion for this cast.
		ExclusiveEmotion bean = (ExclusiveEmotion) mDatas.get(position);
		ItemDetailViewHolder detailViewHolder = (ItemDetailViewHolder) vh;
		detailViewHolder.mImgView.display(bean.imgUrl);

	}

	@Override
	public void bindEvent(RecyclerView.ViewHolder vh, int position, Object detailItem) {


	}

	class ItemDetailViewHolder extends BaseHolder {
		PowerfulImageView mImgView;

		public ItemDetailViewHolder(View itemView) {
			super(itemView);
			// The view lookup happens once per holder, so each rebind only calls display.
			mImgView = (PowerfulImageView) itemView.findViewById(R.id.exclusive_emotion_img);
		}
	}

}
