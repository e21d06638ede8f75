/*
 * Draggable floating panel for the game voice keyboard, with fast-reply, emoji and symbol tabs
 * switched by a top bar. The constructor computes the start position, inflates the views, binds
 * each content widget to a SimpleHolder, and then opens the fast-reply tab. initDefaultTab must
 * run after initView, because it needs the top bar and the bound holders. Choosing an item commits
 * text through the IME and records a click via GameKeyboardTrack. Dragging any of the four widgets
 * moves the window by changing offX and offY, and dismiss saves those offsets through
 * GameKeyboardUtil.
 */
package com.qualavel.client.pinyin.game.voice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fennetec.extend.model.bean.FaceFontItem;
import com.norvotro.ui.FastReplyItemClick;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.game.GameKeyboardTrack;
import com.qualavel.client.pinyin.game.voice.adapter.GameVoiceEmojiAdapter;
import com.qualavel.client.pinyin.game.voice.adapter.GameVoiceSymbolAdapter;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.symbolkb.SymbolItem;

import common.support.base.BasePopupWindow;
import common.support.utils.DisplayUtil;
import common.support.utils.UniCodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameVoiceContentPopWindow extends BasePopupWindow {
    /**
     * Each holder wraps one content widget; hiding uses GONE, so only the selected tab takes up
     * space.
     */
    public SimpleHolder replyHolder = new SimpleHolder();
    public SimpleHolder emojiHolder = new SimpleHolder();
    public SimpleHolder symbolHolder = new SimpleHolder();
    private PinyinIME pinyinIME;
    private GameVoiceTopBarWidget topBarWidget;
    private GameVoiceFastReplyWidget replyWidget;
    private GameVoiceEmojiWidget emojiWidget;
    private GameVoiceSymbolWidget symbolWidget;

    /**
     * Window position, read from GameKeyboardUtil at construction, changed by dragging and saved
     * on dismiss.
     */
    private int offX;
    private int offY;

    public GameVoiceContentPopWindow(PinyinIME pinyinIME) {
        super(pinyinIME);
        this.pinyinIME = pinyinIME;
        initPop();
        initView();
        initDefaultTab();
    }

    public void show(){
        // Any exception from showing or reloading the emoji data is printed and swallowed. Emoji
        // data is reloaded for the current editor's package on every show.
        try {
            showAtLocation(pinyinIME.anchorView, Gravity.NO_GRAVITY, offX, offY);
            emojiWidget.initData(InputServiceHelper.getCurrentPackageName(pinyinIME.getCurrentInputEditorInfo()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Saving after dismissing keeps the last dragged position for the next window.
        GameKeyboardUtil.saveGameVoiceContentWindowOffset(pinyinIME, offX, offY);
    }

    private void initDefaultTab(){
        replyHolder.show();
        emojiHolder.hide();
        symbolHolder.hide();
        topBarWidget.setDefaultSelect();
        GameKeyboardTrack.showGameVoiceFastReply();
    }

    private void initPop(){
        setWidth(GameKeyboardUtil.VOICE_CONTENT_KEYBOARD_WIDTH);
        setHeight(GameKeyboardUtil.VOICE_CONTENT_KEYBOARD_HEIGHT);
        setOutsideTouchable(false);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        pinyinIME.anchorView.getLocationOnScreen(location);
        // By default the panel sits right of the screen centre, past the menu width plus 20 dp.
        // Example: on a 1080-px screen, with menu 200, content 400 and 20 dp = 60, 660 exceeds
        // half the width (540), so offX becomes 1080 - 400 = 680.
        offX = Environment.getInstance().getScreenWidth() / 2 + GameKeyboardUtil.VOICE_MENU_KEYBOARD_WIDTH
                + DisplayUtil.dp2px(20);
        if (Environment.getInstance().getScreenWidth() / 2 < GameKeyboardUtil.VOICE_MENU_KEYBOARD_WIDTH + GameKeyboardUtil.VOICE_CONTENT_KEYBOARD_WIDTH + DisplayUtil.dp2px(20)){
            offX = Environment.getInstance().getScreenWidth() - GameKeyboardUtil.VOICE_CONTENT_KEYBOARD_WIDTH;
        }
        // The computed default is passed to GameKeyboardUtil, whose return value becomes the
        // starting offset.
        offX = GameKeyboardUtil.getGameVoiceContentWindowXOffset(pinyinIME, offX);
        // By default the panel's bottom sits 60 dp above the anchor view's top on screen.
        offY = location[1] - GameKeyboardUtil.VOICE_CONTENT_KEYBOARD_HEIGHT - DisplayUtil.dp2px(60);
        offY = GameKeyboardUtil.getGameVoiceContentWindowYOffset(pinyinIME, offY);
    }

    private void initView(){
        View view = pinyinIME.getLayoutInflater().inflate(R.layout.pop_game_voice_content_layout, null);
        topBarWidget = view.findViewById(R.id.game_voice_top_bar);


        topBarWidget.setOnItemClickListener(new GameVoiceTopBarWidget.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, GameVoiceTopBarWidget.ItemEntity item) {
                // Types 0, 1 and 2 select reply, emoji and symbol; any other type changes nothing.
                // Each switch records a show event for the tab.
                int type = item.getType();
                switch (type) {
                    case 0:
                        replyHolder.show();
                        emojiHolder.hide();
                        symbolHolder.hide();
                        GameKeyboardTrack.showGameVoiceFastReply();
                        break;
                    case 1:
                        replyHolder.hide();
                        emojiHolder.show();
                        symbolHolder.hide();
                        GameKeyboardTrack.showGameVoiceEmoji();
                        break;
                    case 2:
                        replyHolder.hide();
                        emojiHolder.hide();
                        symbolHolder.show();
                        GameKeyboardTrack.showGameVoiceSymbol();
                        break;
                }
            }
        });

        replyWidget = view.findViewById(R.id.game_voice_reply_widget);

        emojiWidget = view.findViewById(R.id.game_voice_emoji_widget);

        symbolWidget = view.findViewById(R.id.game_voice_symbol_widget);
        replyHolder.bindView(replyWidget);
        emojiHolder.bindView(emojiWidget);
        symbolHolder.bindView(symbolWidget);
        emojiWidget.initData(InputServiceHelper.getCurrentPackageName(pinyinIME.getCurrentInputEditorInfo()));


        replyWidget.setFastReplyItemClick(new FastReplyItemClick() {
            @Override
            public void onItemClick(String text, boolean isClip) {
                // The isClip flag is not used; the text is committed directly through the wrapper
                // input connection.
                InputServiceHelper.commitText(pinyinIME.getWrapperInputConnection(), text);
            }

            @Override
            public void onAddPhraseClick() {

            }

            @Override
            public void onEditPhraseClick() {

            }

            @Override
            public void onCleanEditTxt() {

            }
        });

        emojiWidget.setFaceFontItemListener(new GameVoiceEmojiAdapter.FaceFontItemListener() {
            @Override
            public void onItemClick(int position, FaceFontItem item) {
                String contentTmp = item.getGameLabel();
                String content = contentTmp;
                if (!TextUtils.isEmpty(contentTmp) && contentTmp.contains("\\u")){
                    content = UniCodeUtils.unicodeToString(contentTmp);
                }
                pinyinIME.commitResultText(content);
                // After committing, the clipboard is set to empty text and a paste action is sent
                // to the editor; any exception there is ignored, so the click is still recorded.
                ClipboardManager cm = (ClipboardManager) pinyinIME.getSystemService(Context.CLIPBOARD_SERVICE);
                try{
                    cm.setText("");
                    cm.setPrimaryClip(ClipData.newPlainText(null, ""));
                    pinyinIME.getWrapperInputConnection().performContextMenuAction(android.R.id.paste);
                } catch (Exception e) {
                }
                GameKeyboardTrack.clickGameVoiceEmoji();
            }
        });

        symbolWidget.setSymbolClickListener(new GameVoiceSymbolAdapter.SymbolItemListener() {
            @Override
            public void onSymbolItemClick(int position, SymbolItem item) {
                if (item != null) {
                    String label = item.getLabel();
                    if (!TextUtils.isEmpty(label)) {
                        // Each character of the label is logged before anything is committed.
                        for (int i = 0; i < label.length(); i++) {
                            LogInputUtil.INSTANCE.logSyllable(label.charAt(i));
                        }
                        // Only when nothing is being composed does the completion take priority:
                        // it is committed, then a DPAD_LEFT key event moves the caret one position
                        // left, before the last committed character. While composing, the label is
                        // always committed.
                        if (pinyinIME.mDecInfo == null || TextUtils.isEmpty(pinyinIME.mDecInfo.getComposingStr())) {
                            if (!TextUtils.isEmpty(item.getCompletion())) {
                                pinyinIME.commitResultText(UniCodeUtils.unicodeToString(item.getCompletion()));
                                pinyinIME.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                            } else {
                                pinyinIME.commitResultText(UniCodeUtils.unicodeToString(label));
                            }
                        } else {
                            pinyinIME.commitResultText(UniCodeUtils.unicodeToString(label));
                        }
                        // A symbol click is recorded only for items with a non-empty label.
                        GameKeyboardTrack.clickGameVoiceSymbol();
                    }
                }
            }
        });
        // Each widget gets its own listener, so drag anchors are per widget, but all of them move
        // the shared offX and offY.
        topBarWidget.setOnTouchListener(new OnMoveTouchListener());
        replyWidget.setOnTouchListener(new OnMoveTouchListener());
        emojiWidget.setOnTouchListener(new OnMoveTouchListener());
        symbolWidget.setOnTouchListener(new OnMoveTouchListener());
        setContentView(view);
    }

    /**
     * Moves the whole window by raw-coordinate deltas, using the same touchSlop threshold as the
     * keyboard resize overlay.
     */
    class OnMoveTouchListener implements View.OnTouchListener {
        private int touchSlop = ViewConfiguration.get(pinyinIME).getScaledTouchSlop();
        private float lastX = 0, lastY = 0;
        private boolean isDragging = false;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = e.getRawX();
                lastY = e.getRawY();
                isDragging = false;
                return true;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = e.getRawX() - lastX;
                float dy = e.getRawY() - lastY;
                // Zero anchors mean no DOWN has been seen since the last UP, so the first MOVE
                // only sets the anchor instead of jumping.
                if (lastX == 0 && lastY == 0) {
                    lastX = e.getRawX();
                    lastY = e.getRawY();
                    return true;
                }
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    // Compound assignment truncates the float delta into the int offset. Example:
                    // offX 100 plus dx 12.7 gives 112.
                    offX += dx;
                    offY += dy;
                    // Passing -1 for width and height keeps the window size and moves only its
                    // position.
                    update(offX, offY, -1, -1);
                    lastX = e.getRawX();
                    lastY = e.getRawY();
                    isDragging = true;
                }
                return isDragging;
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                // Clearing the anchors makes the next gesture re-anchor on its first MOVE if its
                // DOWN is consumed elsewhere.
                lastX = 0;
                lastY = 0;
                return isDragging;
            }
            return false;
        }
    }

    class SimpleHolder {
        /**
         * bindView appends without checking duplicates; release empties the list, after which show
         * and hide affect nothing.
         */
        private List<View> pannelViews = new ArrayList<>();

        public void release() {
            pannelViews.clear();
        }

        public void bindView(View... views) {
            pannelViews.addAll(Arrays.asList(views));
        }

        public void show() {
            for (View v : pannelViews) {
                v.setVisibility(View.VISIBLE);
            }
        }

        public void hide() {
            for (View v : pannelViews) {
                v.setVisibility(View.GONE);
            }
        }
    }
}
