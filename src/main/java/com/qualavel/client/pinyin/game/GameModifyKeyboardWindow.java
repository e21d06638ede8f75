/*
 * Popup overlay for resizing the game keyboard. bgView stands for the keyboard area, and three
 * handle images drag its left edge, its right edge and the window's bottom. show clamps the
 * requested offsets to the screen plus margins, shows the full-width popup at the clamped y, and
 * places bgView at the clamped x with width contentWidth. During a gesture the shared touch
 * listener accumulates edge and size changes in totalOffX, moveX and moveY, then reports them on
 * ACTION_UP through SizeChangeListener.sizeChanged. setPopSize must run before show, because show
 * reads contentWidth and contentHeight for clamping and for bgView's width.
 */
package com.qualavel.client.pinyin.game;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;

import common.support.base.BasePopupWindow;

public class GameModifyKeyboardWindow extends BasePopupWindow {

    private PinyinIME pinyinIME;
    private ImageView imageLeft;
    private ImageView imageRight;
    private ImageView imageBottom;
    private TextView textTip;
    private TextView textAlpha;
    private TextView textComplete;
    private View bgView;

    private int contentWidth;
    private int contentHeight;

    /**
     * Raw screen coordinates of the last applied move; they advance only when a move is actually
     * applied.
     */
    private int lastX;
    private int lastY;
    private int touchSlop;
    /**
     * Per-gesture totals: moveX is the net width change and moveY the net height change, both
     * reset on ACTION_DOWN.
     */
    private int moveX;
    private int moveY;
    /**
     * offX is bgView's current left margin, kept across gestures and changed only by the left
     * handle.
     */
    private int offX;
    private int offY;
    private boolean isDragging = false;
    private SizeChangeListener sizeChangeListener;

    /**
     * Sum of left-edge shifts in this gesture; a positive value means the left edge moved right.
     */
    private int totalOffX;

    public GameModifyKeyboardWindow(PinyinIME pinyinIME) {
        super(pinyinIME);
        this.pinyinIME = pinyinIME;
        touchSlop = ViewConfiguration.get(pinyinIME).getScaledTouchSlop();
        initPop();
        initView();
    }

    /**
     * The popup spans the parent's full width; the given width is kept only as contentWidth for
     * bgView, while the height sizes the popup directly.
     */
    public void setPopSize(int width, int height){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        contentWidth = width;
        contentHeight = height;
    }

    public void show(int xOffset, int yOffset, SizeChangeListener listener){
        this.sizeChangeListener = listener;
        // Offsets may extend past each screen edge by the margin constants. Example: with screen
        // width 1080, contentWidth 600 and margin M below 120, an xOffset of 600 overshoots and is
        // pulled back to 480 + M.
        if (xOffset < - GameKeyboardUtil.MODIFY_MARGIN){
            xOffset = - GameKeyboardUtil.MODIFY_MARGIN;
        }
        if (xOffset + contentWidth > Environment.getInstance().getScreenWidth() + GameKeyboardUtil.MODIFY_MARGIN){
            xOffset = Environment.getInstance().getScreenWidth() - contentWidth + GameKeyboardUtil.MODIFY_MARGIN;
        }
        if (yOffset < - GameKeyboardUtil.MODIFY_MARGIN_TOP){
            yOffset = - GameKeyboardUtil.MODIFY_MARGIN_TOP;
        }
        if (yOffset + contentHeight > Environment.getInstance().getScreenHeight() + GameKeyboardUtil.MODIFY_MARGIN_TOP){
            yOffset = Environment.getInstance().getScreenHeight() - contentHeight + GameKeyboardUtil.MODIFY_MARGIN_TOP;
        }
        offX = xOffset;
        offY = yOffset;
        // x is passed as 0 because the horizontal position is applied through bgView's leftMargin
        // inside the full-width popup.
        showAtLocation(pinyinIME.anchorView, Gravity.NO_GRAVITY, 0, yOffset);
        textTip.setVisibility(View.VISIBLE);
        // The tip stays visible for 3000 ms after each show.
        textTip.postDelayed(new Runnable() {
            @Override
            public void run() {
                textTip.setVisibility(View.INVISIBLE);
            }
        }, 3000);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        params.width = contentWidth;
        params.leftMargin = xOffset;
        bgView.setLayoutParams(params);
        // Recomputed on each show from the current layout; when true, the touch listener enforces
        // the larger 26-key minimum width.
        is26Keyboard = GameKeyboardUtil.is26Keyboard(pinyinIME.mSkbContainer.getSkbLayout());
    }

    private void initPop(){
        setOutsideTouchable(false);
        setFocusable(false);
        // Disabling clipping lets the window reach past the screen edges, which the negative
        // margin offsets allow.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(0);
    }

    private void initView(){
        View view = LayoutInflater.from(pinyinIME).inflate(R.layout.pop_modify_game_keyboard, null);
        setContentView(view);
        imageLeft = view.findViewById(R.id.game_modify_left);
        imageRight = view.findViewById(R.id.game_modify_right);
        imageBottom = view.findViewById(R.id.game_modify_bottom);
        // Each handle gets its own listener instance, but all of them write the same outer fields;
        // the touched view decides which edge moves.
        imageLeft.setOnTouchListener(getTouchListener());
        imageRight.setOnTouchListener(getTouchListener());
        imageBottom.setOnTouchListener(getTouchListener());
        textTip = view.findViewById(R.id.game_modify_text_tip);
        textAlpha = view.findViewById(R.id.game_modify_alpha);
        textComplete = view.findViewById(R.id.game_modify_complete);
        bgView = view.findViewById(R.id.ll_bg);
        textAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != sizeChangeListener){
                    sizeChangeListener.alphaModifyClick();
                }
            }
        });
        textComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private View.OnTouchListener getTouchListener(){
       View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Resetting the accumulators here means the report on ACTION_UP covers
                        // only the current gesture; returning true keeps MOVE events coming.
                        moveX = 0;
                        moveY = 0;
                        totalOffX = 0;
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        isDragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - lastX);
                        int dy = (int) (event.getRawY() - lastY);

                        // Moves within touchSlop of the last applied point are ignored. Because
                        // lastX and lastY stay put, small moves accumulate until the threshold is
                        // crossed.
                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
                            int w = params.width;
                            if (view == imageLeft){
                                // Dragging the left handle right (positive dx) narrows the area.
                                // Example: w 500 and dx 30 give 470, which is rejected if it
                                // reaches the minimum. A rejected move keeps the old anchor, so
                                // the delta keeps growing from it.
                                if (w - dx <= GameKeyboardUtil.MIN_KEYBOARD_WIDTH) {
                                    return true;
                                }
                                if (is26Keyboard && w - dx <= GameKeyboardUtil.MIN_KEYBOARD_26_WIDTH) {
                                    return true;
                                }
                                // offX is shifted tentatively and reverted if the left edge would
                                // pass -MODIFY_MARGIN.
                                offX += dx;
                                if (offX < - GameKeyboardUtil.MODIFY_MARGIN){
                                    offX -= dx;
                                    return true;
                                }
                                // Example: dragging the left handle 40 px right gives totalOffX
                                // +40, moveX -40, width -40 and leftMargin +40, so the right edge
                                // stays fixed.
                                totalOffX += dx;
                                moveX -= dx;
                                params.width -= dx;
                                params.leftMargin = offX;
                                bgView.setLayoutParams(params);
                            }else if (view == imageRight){
                                if (w + dx <= GameKeyboardUtil.MIN_KEYBOARD_WIDTH) {
                                    return true;
                                }
                                if (is26Keyboard && w + dx <= GameKeyboardUtil.MIN_KEYBOARD_26_WIDTH) {
                                    return true;
                                }
                                // The right edge (leftMargin + width + dx) may not pass the screen
                                // width plus MODIFY_MARGIN.
                                if (w + params.leftMargin + dx > Environment.getInstance().getScreenWidth() + GameKeyboardUtil.MODIFY_MARGIN){
                                    return true; }
                                moveX += dx;
                                params.width += dx;
                                bgView.setLayoutParams(params);
                            }else if (view == imageBottom){
                                // The bottom handle resizes the popup itself; update with -1 keeps
                                // the current width and changes only the height.
                                int h = getHeight();
                                if (h + dy <= GameKeyboardUtil.MIN_KEYBOARD_HEIGHT){
                                    return true;
                                }
                                moveY += dy;
                                update(-1, h + dy);
                            }
                            isDragging = true;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                        // Returns true only once this gesture has applied a move.
                        return isDragging;
                    case MotionEvent.ACTION_UP:
                        // Reported on every ACTION_UP, with zeros if nothing moved; ACTION_CANCEL
                        // falls to default and reports nothing.
                        if (null != sizeChangeListener){
                            sizeChangeListener.sizeChanged(totalOffX,moveX, moveY);
                        }
                        return isDragging;
                    default:
                        break;
                }
                return false;
            }
        };
        return listener;
    }

    /**
     * sizeChanged receives totalOffX, moveX and moveY, in that order.
     */
    public interface SizeChangeListener{
        void sizeChanged(int offX, int x, int y);
        void alphaChanger(float rate);
        void alphaModifyClick();
    }
    private boolean is26Keyboard = false;
}
