/*
 * Centered popup with a seek bar for the game keyboard's transparency. The constructor sets up the
 * window and inflates its view. show then records a listener, opens the popup, and positions the
 * bar from the stored alpha. When a drag ends, the bar value is turned back into an alpha, saved
 * to Settings, and passed to the listener. The complete button only closes the popup.
 */
package com.qualavel.client.pinyin.game;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;

import common.support.base.BasePopupWindow;

public class GameAlphaKeyboardWindow extends BasePopupWindow {

    private SeekBar seekBar;
    private TextView complete;

    private PinyinIME pinyinIME;
    /**
     * Replaced on each show call; it may be null, which the seek handler checks before calling it.
     */
    private GameModifyKeyboardWindow.SizeChangeListener sizeChangeListener;

    public GameAlphaKeyboardWindow(PinyinIME pinyinIME) {
        super(pinyinIME);
        this.pinyinIME = pinyinIME;
        initPop();
        initView();
    }

    public void show(GameModifyKeyboardWindow.SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
        showAtLocation(pinyinIME.anchorView, Gravity.CENTER, 0, 0);
        // The bar shows transparency, not opacity: a stored alpha of 0.75 gives (1 - 0.75) * 100 =
        // 25.
        int percent = (int) ((1 - Settings.getGameKeyboardAlpha()) * 100);
        seekBar.setProgress(percent);
    }

    private void initPop() {
        setOutsideTouchable(false);
        setFocusable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(GameKeyboardUtil.MODIFY_ALPHA_POP_WIDTH);
        setHeight(GameKeyboardUtil.MODIFY_ALPHA_POP_HEIGHT);
    }

    private void initView() {
        View view = LayoutInflater.from(pinyinIME).inflate(
                R.layout.pop_modify_alpha_layout, null);
        setContentView(view);
        seekBar = view.findViewById(R.id.game_alpha_seek);
        complete = view.findViewById(R.id.game_alpha_complete);

        // onProgressChanged is empty, so the setProgress call in show does not write a value back.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This reverses the mapping in show: progress 25 gives 1 - 0.25 = 0.75. It runs
                // only when a drag ends, so moves during the drag are neither saved nor reported.
                float alpha = 1 - seekBar.getProgress() / 100f;
                Settings.setGameKeyboardAlpha(alpha);
                if (sizeChangeListener != null)
                    sizeChangeListener.alphaChanger(alpha);
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not save anything; the value was already stored when the drag
                // ended.
                dismiss();
            }
        });
    }
}
