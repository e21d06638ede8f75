/*
 * A top bar inflates its own layout into itself once inflation finishes, then switches between a
 * right button and a group made of two labels, a decoration and an icon. Callers make the switch
 * outright with hideOrShowLocal, or gradually with setOffset, which cross-fades the two groups,
 * swaps which one is clickable and reports a show count each time the album label becomes
 * selected. runIconAnimator turns the icon half a turn per call. The views are looked up in
 * onFinishInflate, so the methods that do not check for null must run only after it.
 */
package com.qualavel.duoduo.square.album.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;

import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.Map;

public class Topbar extends FrameLayout {
	private View modelLabel;
	private View albumLabel;
	private View albumDecorate;
	private TextView rightBtn;
	private View backBtn;
	private View icon;

	public Topbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout is attached to this view, so the findViewById calls below search it;
		// resetViews then starts in the right-button state.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_topbar, this, true);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		backBtn = findViewById(R.id.back);
		modelLabel = findViewById(R.id.model_label);
		albumLabel = findViewById(R.id.album_label);
		albumDecorate = findViewById(R.id.album_decorate);
		icon = findViewById(R.id.icon);
		resetViews();
	}

	public void setRightBtnText(String text) {
		if (rightBtn == null) {
			return;
		}
		rightBtn.setText(text);
	}

	/**
	 * Unlike setOffset, this leaves the right button's alpha and every view's clickability
	 * unchanged.
	 */
	public void setVisiableAlpha(float alpha) {
		modelLabel.setAlpha(alpha);
		albumLabel.setAlpha(alpha);
		icon.setAlpha(alpha);
		albumDecorate.setAlpha(alpha);
	}

	public float getVisiableAlpha() {
		// Reads only modelLabel, since setVisiableAlpha and setOffset give all four grouped views
		// the same alpha.
		return modelLabel.getAlpha();
	}

	public void setOnRightBtnClickListener(OnClickListener listener) {
		if (rightBtn != null) {
			rightBtn.setOnClickListener(listener);
		}
	}

	public void setOnBackBtnClickListener(OnClickListener listener) {
		if (backBtn != null) {
			backBtn.setOnClickListener(listener);
		}
	}

	public void setOnModelBtnClickListener(OnClickListener listener) {
		if (modelLabel != null) {
			modelLabel.setOnClickListener(listener);
		}
	}

	public void setOnAlbumBtnClickListener(OnClickListener listener) {
		if (albumLabel != null) {
			albumLabel.setOnClickListener(listener);
		}

		if (icon != null) {
			icon.setOnClickListener(listener);
		}
	}

	/**
	 * Collapsed (true): the album and template labels show in place of the right button.
	 */
	public void hideOrShowLocal(boolean show) {
		int labels = show ? View.VISIBLE : View.GONE;
		modelLabel.setVisibility(labels);
		albumLabel.setVisibility(labels);
		albumDecorate.setVisibility(labels);
		icon.setVisibility(labels);
		rightBtn.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private void resetViews() {
		modelLabel.setVisibility(View.GONE);
		albumLabel.setVisibility(View.GONE);
		albumDecorate.setVisibility(View.GONE);
		icon.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
	}

	private ObjectAnimator rotationAnimator;
	public void setOffset(float offset) {
		modelLabel.setAlpha(offset);
		albumLabel.setAlpha(offset);
		albumDecorate.setAlpha(offset);
		icon.setAlpha(offset);
		// Cross-fade: an offset of 0.3 gives the labels alpha 0.3 and the right button alpha 0.7.
		rightBtn.setAlpha(1-offset);
		// At exactly 0.5 the else branch runs, so the labels and icon stay unclickable. The show
		// event is reported once per crossing above 0.5: the album label is selected only above it.
		if (offset > 0.5) {
			boolean crossing = !albumLabel.isSelected();
			modelLabel.setClickable(true);
			albumLabel.setClickable(true);
			icon.setClickable(true);
			rightBtn.setClickable(false);
			modelLabel.setSelected(false);
			albumLabel.setSelected(true);
			if (crossing) {
				Map<String, String> map = new HashMap<>();
				map.put("type", "0");
				CountUtil.doShow(2, 2015, map);
			}
		} else {
			modelLabel.setClickable(false);
			albumLabel.setClickable(false);
			icon.setClickable(false);
			rightBtn.setClickable(true);
			modelLabel.setSelected(true);
			albumLabel.setSelected(false);
		}
	}

	/**
	 * 图标转向动画
	 */
	public void runIconAnimator(){
		// Built on the first call only; its 0 to 180 values are replaced before every start.
		if (rotationAnimator == null){
			rotationAnimator = ObjectAnimator.ofFloat(icon,"rotation",0,180);
			rotationAnimator.setDuration(300);
		}
		// A call made while a rotation is running is ignored, so rapid taps do not restart the
		// turn from a midway angle.
		if (!rotationAnimator.isRunning()){
			// Starting from the current angle makes runs add up: the first goes 0 to 180, the next
			// 180 to 360.
			float rotation = icon.getRotation();
			rotationAnimator.setFloatValues(rotation,rotation + 180);
			rotationAnimator.start();
		}
	}

	private float rotateIconNow(){
		float rotation = icon.getRotation();
		rotationAnimator.setFloatValues(rotation,180 + rotation);
		rotationAnimator.start();
		return rotation;
	}
}
