/*
 * Bottom bar of the phrase panel, with an add button and a send type area that opens a popup list
 * of send modes. init chooses a game-keyboard or normal layout and styling, reads the saved send
 * mode from KVStorage and shows its label. Picking a different mode in the popup updates sendMode
 * and the label, notifies IClickSendType, saves the mode under the same key and reports the click.
 * An arrow image rotates one way when the popup opens and back when it closes, with the directions
 * reversed on the game keyboard. Each callback is skipped while its listener is null, so the
 * setters can be called at any time.
 */
package com.qualavel.client.popwindow.phrase.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.popwindow.phrase.PhraseHelper;
import com.qualavel.client.popwindow.phrase.PhraseSendType;
import com.qualavel.client.popwindow.phrase.adapter.PhraseSendModeAdapter;
import com.qualavel.client.popwindow.phrase.model.PhraseSendMode;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.utils.DisplayUtil;
import common.support.widget.RelativePopupWindow;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

public class PhraseBottomComponent extends SkinCompatRelativeLayout {
    /**
     * Current send mode value: loaded from "send_mode_key" in init, defaulting to 0 when nothing
     * is stored, and replaced by the item's sendMode when a different popup row is picked.
     */
    private int sendMode;
    private int phraseId;
    private TextView tvSendType;
    private ImageView iv_add;
    /**
     * A new popup is built on each click of the send type area; this holds the latest one so the
     * dismiss methods can close it.
     */
    private RelativePopupWindow sendModePop;
    private ImageView phrase_accent_img;
    private RelativeLayout relaySendType;
    private View vBottomSpilt;
    private IJumpListener iJumpListener;
    private IClickSendType clickSendType;
    private IShowSendPop showSendPop;
    /**
     * Read only once, in init, so later changes to the game keyboard state do not restyle this
     * view.
     */
    boolean isGameKeyboard;

    public PhraseBottomComponent(Context context) {
        super(context);
        init(context);
    }

    public PhraseBottomComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        isGameKeyboard = GameKeyboardUtil.isInGameKeyboard();
        sendMode = KVStorage.getDefault().getInt("send_mode_key", 0);
        // Inflates with attach set to true into this view itself, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(context).inflate(
                isGameKeyboard? R.layout.layout_phrase_bottom_game : R.layout.layout_phrase_bottom,
                PhraseBottomComponent.this, true);
        relaySendType = findViewById(R.id.relaySendType);
        iv_add = findViewById(R.id.iv_add);
        phrase_accent_img = findViewById(R.id.phrase_accent_img);
        tvSendType = findViewById(R.id.tvSendType);
        // The game keyboard tints the add icon with the skin color: SRC_IN applies the tint when
        // that color is nonzero, while DST keeps the drawable's own pixels when the color is 0.
        if(isGameKeyboard) {
            Drawable orginDrawable = SkinCompatResources.getDrawable(getContext(), R.drawable.kb_phrase_add);
            int skinId = SkinCompatResources.getColor(getContext(), com.java.norvotro.R.color.skin_input_method_icon_tint_color);
            if (skinId != 0) {
                iv_add.setImageTintMode(PorterDuff.Mode.SRC_IN);
            } else {
                iv_add.setImageTintMode(PorterDuff.Mode.DST);
            }
            DrawableCompat.setTint(orginDrawable, skinId);
            iv_add.setImageDrawable(orginDrawable);
        }else{
            // The normal keyboard tints the add icon with a fixed color rather than a skin color.
            Drawable orginDrawable = SkinCompatResources.getDrawable(getContext(), R.drawable.kb_phrase_add);
            DrawableCompat.setTint(orginDrawable, Color.parseColor("#FF939597"));
            iv_add.setImageDrawable(orginDrawable);
        }
        iv_add.setOnClickListener(v -> {
            if(iJumpListener !=null)
                iJumpListener.onAddClick();
        });


        // onShowAction runs after the popup attempt, even when building the popup threw and was
        // swallowed.
        relaySendType.setOnClickListener(v -> {
            showSendTypePop();
            if (showSendPop != null) {
                showSendPop.onShowAction();
            }
        });

        String sendTypeText = PhraseSendType.getSendTypeText(context, sendMode);
        tvSendType.setText(sendTypeText);
        tvSendType.setTextColor(isGameKeyboard? SkinCompatResources.getColor(context, R.color.sk_reply_content_item_txt_color)
                :context.getResources().getColor(R.color.phrase_kb_tab_text_normal));

        // The game keyboard draws the send type area with a shape built from two skin colors.
        if(isGameKeyboard){
            Drawable drawable = DrawableUtil.getShapeDrawable(
                    SkinCompatResources.getColor(BaseApp.getContext(), R.color.sk_pop_divide_win_color),
                    SkinCompatResources.getColor(BaseApp.getContext(), R.color.sk_reply_bottom_color),
                    0.5f, 14);

            relaySendType.setBackground(drawable);

            // Posted so the rotation pivot is computed after layout, when the arrow has a real
            // size; on the game keyboard this turns the arrow to -180 degrees.
            phrase_accent_img.post(() -> {
                accentUpAnimation();
            });
        }
    }

    public void setShowSendPop(IShowSendPop showSendPop) {
        this.showSendPop = showSendPop;
    }

    public void setClickSendType(IClickSendType clickSendType) {
        this.clickSendType = clickSendType;
    }

    public void setJumpListener(IJumpListener listener){
        this.iJumpListener = listener;
    }

    /**
     * Hides the send type area on the "common_used" tab and shows it for any other tab id,
     * including null.
     */
    public void isShowSendTypeControl(){
        String currentTabId = PhraseSendType.getSelectTabId();
        relaySendType.setVisibility("common_used".equals(currentTabId) ? GONE : VISIBLE);
    }

    /**
     * When the area is shown on the game keyboard, the up rotation is replayed, posted so that the
     * arrow has already been laid out.
     */
    public void isShowSendTypeControl(boolean isShow){
        relaySendType.setVisibility(isShow ? VISIBLE : GONE);
        if(isShow && isGameKeyboard){
            phrase_accent_img.post(() -> {
                accentUpAnimation();
            });
        }
    }

    public void dismissSendPop(){
        if(sendModePop != null && sendModePop.isShowing())
            sendModePop.dismiss();
    }

    @Override
    public void applySkin() {
        super.applySkin();
    }



    /**
     * If anything here throws, the popup is not shown and the arrow is not rotated, and
     * sendModePop may still hold the window that was never shown.
     */
    private void showSendTypePop() {
        try {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_phrase_sm, null);
            sendModePop = new RelativePopupWindow(getContext(), view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            RecyclerView recycle = view.findViewById(R.id.rvPhraseSendMode);
            RelativeLayout relaySendBg = view.findViewById(R.id.relaySendBg);
            RelativeLayout relaySend = view.findViewById(R.id.relaySend);
            if (isGameKeyboard) {
                relaySend.setBackground(DrawableUtil.getShapeDrawable(SkinCompatResources.getColor(BaseApp.getContext(), R.color.sk_reply_bottom_color), 3));
            } else {
                relaySend.setBackgroundColor(Color.WHITE);
            }
            recycle.setLayoutManager(new LinearLayoutManager(getContext()));
            List<PhraseSendMode> modes = PhraseSendType.getPhraseSendTypeArray(getContext());
            PhraseSendModeAdapter adapter = new PhraseSendModeAdapter(getContext(), R.layout.item_send_mode, isGameKeyboard, modes);
            // This passes the mode value, while the item listener passes a list position, so the
            // highlighted row matches the saved mode only when each mode's value equals its index
            // in modes.
            adapter.changeSelected(sendMode);
            recycle.setAdapter(adapter);
            // The popup is closed first, so re-picking the selected row still dismisses it; it
            // then returns without saving, calling back or reporting.
            adapter.setOnItemClickListener((ada, view1, position) -> {
                dismissSendModePop();
                if (adapter.getSelectedPos() == position) {
                    return;
                }
                adapter.changeSelected(position);

                PhraseSendMode item = adapter.getItem(position);
                // If the adapter gives null for the position, sendMode keeps its old value, but
                // the label, callback, save and report still run.
                if (item != null) {
                    sendMode = item.sendMode;
                }
                tvSendType.setText(PhraseSendType.getSendTypeText(getContext(), sendMode));
                if (clickSendType != null) {
                    clickSendType.onClickSendType(sendMode);
                }
                // Saved under the key init reads, so the next component built starts with this
                // mode.
                KVStorage.getDefault().saveInt("send_mode_key", sendMode);
                PhraseHelper.reportPhraseTypeClick(sendMode);
            });
            // However the popup closes, whether by a pick or otherwise, the arrow turns back and
            // onSendPopDismiss is called.
            sendModePop.setOnDismissListener(() -> {
                accentUpAnimation();
                if(showSendPop != null) {
                    showSendPop.onSendPopDismiss();
                }
            });
            sendModePop.showOnAnchor(relaySendType, 1, 1, 0, DisplayUtil.dip2px(2));
            // The list and its background are both clipped to rounded rectangles with 3dp corners,
            // so their corners line up.
            setOutLineClip(recycle);
            setOutLineClip(relaySendBg);
            accentDownAnimation();

        } catch (Exception e) {
            // the popup is optional; failures are ignored
        }
    }

    /**
     * The outline reads the view's size each time it is queried, so it follows later size changes;
     * setClipToOutline makes drawing respect it.
     */
    private void setOutLineClip(View target){
        target.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0,
                        view.getWidth(),
                        view.getHeight(),
                        DisplayUtil.dip2px(getContext(), 3));
            }
        });
        target.setClipToOutline(true);
    }

    /**
     * The pivot is placed at the image center so the arrow rotates in place; for example, a width
     * of 48px shifted right once gives 24. Up goes from 0 to -180 on the game keyboard and from
     * -180 to 0 otherwise, the reverse of accentDownAnimation, so each open and close pair returns
     * the arrow to its starting angle.
     */
    private void accentUpAnimation(){
        phrase_accent_img.setPivotX(phrase_accent_img.getWidth()>>1);
        phrase_accent_img.setPivotY(phrase_accent_img.getHeight()>>1);
        float[] values = isGameKeyboard? new float[]{0, -180} : new float[]{-180, 0};
        ObjectAnimator accentAnim = ObjectAnimator.ofFloat(phrase_accent_img, "rotation", values);
        accentAnim.setDuration(300);
        accentAnim.start();
    }
    /**
     * Each animation starts from a fixed angle, so if an earlier rotation is still running, the
     * arrow jumps to that start angle.
     */
    private void accentDownAnimation(){
        float[] values = isGameKeyboard? new float[]{-180, 0} : new float[]{0, -180};
        ObjectAnimator accentAnim = ObjectAnimator.ofFloat(phrase_accent_img, "rotation", values);
        accentAnim.setDuration(300);
        accentAnim.start();
    }

    /**
     * Same check as dismissSendPop, used inside the item click handler before anything else runs.
     */
    private void dismissSendModePop() {
        if (sendModePop != null && sendModePop.isShowing()) {
            sendModePop.dismiss();
        }
    }
}
