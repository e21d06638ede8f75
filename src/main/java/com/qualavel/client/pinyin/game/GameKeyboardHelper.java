/*
 * Switches the input method between a docked full keyboard and a floating game keyboard held in a
 * PopupWindow, with voice menu and voice content popups as an alternative game view.
 * handleStartInput records whether the editor is a game scene and picks the Environment strategy.
 * handleStartInputView then calls switchToGameKeyboard or switchToFullKeyboard, which move
 * inputViewContainer and the toolbar between parents, swap the skin and show or dismiss the
 * popups. Dragging the move view repositions the popup and marks the offset dirty; the offset is
 * saved when the popup is dismissed or when saveGameKeyboardWindowOffset is called.
 */
package com.qualavel.client.pinyin.game;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.game.voice.GameVoiceContentPopWindow;
import com.qualavel.client.pinyin.game.voice.GameVoiceMenuPopWindow;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;

import common.support.utils.DisplayUtil;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinPreference;

public class GameKeyboardHelper {

    private static final String TAG = "GameKeyboardHelper";
    private PinyinIME pinyinIME;
    private Environment mEnvironment;
    private boolean isGameKeyboard;
    public PopupWindow gamePopupWindow;
    public GameVoiceMenuPopWindow gameVoiceMenuPopWindow;
    public GameVoiceContentPopWindow gameVoiceContentPopWindow;
    /**
     * Last dragged popup position in screen coordinates, already clamped to the screen; it is only
     * meaningful while isGameOffsetMoved is true.
     */
    private int gameXOffset;
    private int gameYOffset;
    /**
     * Chooses which view appears when the game keyboard is shown: the voice menu when true (unless
     * in a multi-screen editor), otherwise the key popup. It starts true, so the first game
     * showing opens the voice menu.
     */
    private boolean isVoiceType = true;
    /**
     * Toggled by the menu's content item and kept across showings, so the content popup reopens in
     * the state the user last left it.
     */
    private boolean isContentSelected = true;
    private GameModifyKeyboardWindow gameModifyKeyboardWindow;
    private GameAlphaKeyboardWindow gameAlphaKeyboardWindow;
    private boolean isInGameKeyboardEditor;//是否是游戏键盘的输入场景
    private boolean isInNetease;//是否是网易游戏
    private boolean isMultiScreenIm;//是否是多屏ime的输入框
    /**
     * Set by a drag and cleared by every showGamePopupWindow, so an offset is saved only if the
     * window moved since it was last shown.
     */
    private boolean isGameOffsetMoved;


    public GameKeyboardHelper(PinyinIME pinyinIME, Environment mEnvironment) {
        this.pinyinIME = pinyinIME;
        this.mEnvironment = mEnvironment;
    }

    /**
     * Only acts in a game editor. The strategy is switched before the views are rebuilt, and the
     * fullscreen mode is refreshed after the keyboard is docked again.
     */
    public void toggleFullKeyboard() {
        if (isInGameKeyboardEditor) {
            mEnvironment.switchToFullStrategy();
            dismissGamePopupWindow();
            dismissGameVoicePopupWindow();
            switchToFullKeyboard();
            pinyinIME.updateFullscreenMode();
        }
    }

    /**
     * Switches the strategy first, hides the IME window, then shows it again 150 ms later on the
     * anchor view's message queue. Nothing happens outside a game editor.
     */
    public void toggleGameKeyboard() {
        if (isInGameKeyboardEditor) {
            mEnvironment.switchToGameStrategy();
            pinyinIME.requestHideSelf(0);
            pinyinIME.anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pinyinIME.showWindow(true);
                }
            }, 150);
        }
    }

    private void switchToFullKeyboard() {
        // Rebuilds when either flag says game mode. The dismiss calls at the end run even when
        // nothing was rebuilt.
        if (isGameKeyboard || GameKeyboardUtil.isInGameKeyboard()) {
            isGameKeyboard = false;
            // The container may still be the game popup's content, and Android's addView throws if
            // the child already has a parent, so it is detached first.
            if (pinyinIME.inputViewContainer.getParent() != null) {
                ((ViewGroup) pinyinIME.inputViewContainer.getParent()).removeView(pinyinIME.inputViewContainer);
            }
            // The old toolbar is removed, a full toolbar is built, and that new view is detached
            // again in case it already has a parent before it goes into candidatesAreaFrame.
            detachFromParent(pinyinIME.qmimeToolBarContainer);
            pinyinIME.qmimeToolBarContainer = pinyinIME.toolBarServiceInterface.initToolBar(pinyinIME, pinyinIME.mChoiceNotifier);
            detachFromParent(pinyinIME.qmimeToolBarContainer);
            pinyinIME.candidatesAreaFrame.addView(pinyinIME.qmimeToolBarContainer);
            pinyinIME.mSkbContainer.setGameKeyboard(false);
            pinyinIME.mSkbContainer.refreshKeyboardView();
            // Restores the skin name that changeToGameSkin saved.
            changeToPreviousSkin();
            ((ViewGroup) pinyinIME.viewContonal)
                    .addView(pinyinIME.inputViewContainer,
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Hides the views that are only used by the floating game layout.
            pinyinIME.anchorView.setVisibility(View.GONE);
            pinyinIME.gameLayout.setVisibility(View.GONE);
            pinyinIME.gameMoveView.setVisibility(View.GONE);
            pinyinIME.gameVoiceView.setVisibility(View.GONE);
        }

        dismissGamePopupWindow();
        dismissGameVoicePopupWindow();
    }

    private void switchToGameKeyboard() {
        // Already in game mode: the layout is not rebuilt, and after 100 ms the view chosen by
        // isVoiceType is shown again.
        if (isGameKeyboard && GameKeyboardUtil.isInGameKeyboard()) {
            pinyinIME.anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVoiceType && !isMultiScreenIm) {
                        showVoicePopupWindow();
                    } else {
                        showGamePopupWindow(gamePopupWindow, pinyinIME.anchorView);
                    }
                }
            }, 100);
            return;
        }

        isGameKeyboard = true;
        // A new PopupWindow is created on every rebuild, so any one still showing is dismissed
        // first.
        if (gamePopupWindow != null && gamePopupWindow.isShowing()) {
            gamePopupWindow.dismiss();
        }

        createGamePopupWindow();

        if (pinyinIME.inputViewContainer.getParent() != null) {
            ((ViewGroup) pinyinIME.inputViewContainer.getParent()).removeView(pinyinIME.inputViewContainer);
        }
        detachFromParent(pinyinIME.qmimeToolBarContainer);
        pinyinIME.qmimeToolBarContainer = pinyinIME.toolBarServiceInterface.initGameToolBar(pinyinIME, pinyinIME.mChoiceNotifier);
        detachFromParent(pinyinIME.qmimeToolBarContainer);
        pinyinIME.candidatesAreaFrame.addView(pinyinIME.qmimeToolBarContainer);
        pinyinIME.mSkbContainer.setGameKeyboard(true);
        pinyinIME.mSkbContainer.refreshKeyboardView();

        changeToGameSkin();

        // Runs after the game skin is loaded.
        pinyinIME.changeGameKeyboardAlpha();

        gamePopupWindow.setContentView(pinyinIME.inputViewContainer);
        // Width comes from Environment for the current keyboard layout and height from the saved
        // game setting.
        gamePopupWindow.setWidth(mEnvironment.getSkbWidth(pinyinIME.mSkbContainer.getSkbLayout()));
        gamePopupWindow.setHeight(Settings.getGameKeyboardHeight());

        // Saves the y offset relative to the anchor's screen position, and only after a drag. For
        // example, gameYOffset 900 with the anchor at y 600 saves 300.
        gamePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int[] location = new int[2];
                pinyinIME.anchorView.getLocationOnScreen(location);
                if (isGameOffsetMoved) {
                    GameKeyboardUtil.saveGameKeyboardWindowOffset(pinyinIME, gameXOffset, gameYOffset - location[1]);
                }
            }
        });

        pinyinIME.gameLayout.setVisibility(View.VISIBLE);
        pinyinIME.gameMoveView.setVisibility(View.VISIBLE);
        pinyinIME.anchorView.setVisibility(View.VISIBLE);
        pinyinIME.gameVoiceView.setVisibility(View.VISIBLE);

        // The listener keeps its own drag state. Screen size is read once, when the listener is
        // created.
        pinyinIME.gameMoveView.setOnTouchListener(new View.OnTouchListener() {
            int touchSlop = ViewConfiguration.get(pinyinIME).getScaledTouchSlop();
            float lastX = 0, lastY = 0;
            boolean isDragging = false;
            int screenWidth = Environment.getInstance().getScreenWidth(), screenHeight = Environment.getInstance().getScreenHeight();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch while the modify window is open only closes it and is not consumed.
                if (gameModifyKeyboardWindow != null && gameModifyKeyboardWindow.isShowing()) {
                    gameModifyKeyboardWindow.dismiss();
                    return false;
                }
                // Returning true on down is what makes the move and up events arrive.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    isDragging = false;
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    // lastX and lastY move only after a step past the touch slop, so small moves
                    // add up until they cross the slop and then move the window in one jump.
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        View parentView;
                        // The popup's window root is the content view's parent on API 23 and
                        // later, and the content view itself on older versions. That view's
                        // WindowManager params hold the window's x and y.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            parentView = (View) gamePopupWindow.getContentView().getParent();
                        } else {
                            parentView = gamePopupWindow.getContentView();
                        }
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) parentView.getLayoutParams();
                        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;//允许窗口布局不受屏幕边界限制
                        int x = (int) (layoutParams.x + dx);
                        int y = (int) (layoutParams.y + dy);
                        // Clamps the window inside the screen. For example, screen width 1080,
                        // popup width 800 and x 400 gives 400 + 800 > 1080, so x becomes 280.
                        if (x < 0) {
                            x = 0;
                        }
                        if (x + gamePopupWindow.getWidth() > screenWidth) {
                            x = screenWidth - gamePopupWindow.getWidth();
                        }
                        if (y < 0) {
                            y = 0;
                        }
                        if (y + gamePopupWindow.getHeight() > screenHeight) {
                            y = screenHeight - gamePopupWindow.getHeight();
                        }
                        gameXOffset = x;
                        gameYOffset = y;
                        isGameOffsetMoved = true;
                        // Passing -1 for width and height keeps the current size.
                        gamePopupWindow.update(x, y, -1, -1);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        isDragging = true;
                    }
                    // Stays false for moves under the slop before any drag, so those events are
                    // not consumed.
                    return isDragging;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch that never became a drag counts as a tap and opens the resize
                    // window.
                    if (!isDragging) {
                        showModifyPopWindow();
                    }
                    return isDragging;
                }
                return false;
            }
        });

        // If the anchor is attached, the popup is shown 100 ms later. Otherwise it waits for the
        // first global layout and then removes the listener so it fires only once.
        if (pinyinIME.anchorView.isAttachedToWindow()) {
            pinyinIME.anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVoiceType && !isMultiScreenIm) {
                        showVoicePopupWindow();
                    } else {
                        showGamePopupWindow(gamePopupWindow, pinyinIME.anchorView);
                    }
                }
            }, 100);
        } else {
            pinyinIME.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isVoiceType && !isMultiScreenIm) {
                        showVoicePopupWindow();
                    } else {
                        showGamePopupWindow(gamePopupWindow, pinyinIME.anchorView);
                    }
                    pinyinIME.anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        pinyinIME.gameVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToVoiceKeyboard();
            }
        });
    }


    /**
     * Marks voice as the current game view, so later reshows pick it too. dismissGamePopupWindow
     * also closes the voice, modify and alpha windows before the menu reopens.
     */
    private void switchToVoiceKeyboard() {
        isVoiceType = true;
        dismissGamePopupWindow();

        if (pinyinIME.anchorView.isAttachedToWindow()) {
            pinyinIME.anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showVoicePopupWindow();
                }
            }, 100);
        } else {
            pinyinIME.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showVoicePopupWindow();
                    pinyinIME.anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Clears voice mode and shows the key popup at once, without the delay used elsewhere.
     */
    private void switchToGameNormal() {
        isVoiceType = false;
        dismissGameVoicePopupWindow();
        showGamePopupWindow(gamePopupWindow, pinyinIME.anchorView);
    }


    private void showVoicePopupWindow() {
        // The menu and its listener are created once and reused by later calls.
        dismissGamePopupWindow();
        if (gameVoiceMenuPopWindow == null) {
            gameVoiceMenuPopWindow = new GameVoiceMenuPopWindow(pinyinIME);
            gameVoiceMenuPopWindow.setMenuClickListener(new GameVoiceMenuPopWindow.MenuClickListener() {
                @Override
                public void onBackClick() {
                    switchToGameNormal();
                }

                @Override
                public void onContentClick() {
                    // Flips the remembered state, then opens or closes the content popup to match
                    // it.
                    isContentSelected = !isContentSelected;
                    if (isContentSelected) {
                        showGameVoiceContentPopWindow();
                    } else {
                        dismissGameVoiceContentWindow();
                    }
                }

                @Override
                public void onDelete() {
                    // The menu's delete action sends a delete key through the IME.
                    pinyinIME.postDeleteKey(0);
                }
            });
        }
        // The menu is passed the content state so it can reflect it, and the content popup is
        // opened to match.
        gameVoiceMenuPopWindow.show(isContentSelected);
        GameKeyboardTrack.showGameVoiceKeyboard();
        if (isContentSelected) {
            showGameVoiceContentPopWindow();
        }
    }

    private void showGameVoiceContentPopWindow() {
        if (gameVoiceContentPopWindow == null) {
            gameVoiceContentPopWindow = new GameVoiceContentPopWindow(pinyinIME);
        }
        gameVoiceContentPopWindow.show();
    }


    private void showGamePopupWindow(PopupWindow popupWindow, View anchorView) {
        // Closes the voice popups first, so the voice and key views are not shown together.
        dismissGameVoicePopupWindow();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // The default x is half the screen width, or right-aligned when the keyboard is wider than
        // that half. For example, a 2400 screen with a 1000 keyboard gives x 1200, and a 1400
        // keyboard gives x 1000.
        int x = mEnvironment.getScreenWidth() / 2;
        if (mEnvironment.getScreenWidth() / 2 < mEnvironment.getSkbWidth(pinyinIME.mSkbContainer.getSkbLayout())) {
            x = mEnvironment.getScreenWidth() - mEnvironment.getSkbWidth(pinyinIME.mSkbContainer.getSkbLayout());
        }
        // The default y is measured from the anchor's top and leaves room for the keyboard height
        // plus 34 dp.
        int y = mEnvironment.getScreenHeight() - location[1] - Settings.getGameKeyboardHeight() - DisplayUtil.dp2px(34.0F);
        // GameKeyboardUtil turns these defaults into the final position, using the saved offsets.
        x = GameKeyboardUtil.getGameKeyboardWindowXOffset(pinyinIME, x);
        y = GameKeyboardUtil.getGameKeyboardWindowYOffset(pinyinIME, y);
        if (popupWindow != null) {
            // Reset on every show, so the dismiss listener saves only drags made after this show.
            isGameOffsetMoved = false;
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            if (pinyinIME != null && pinyinIME.mSkbContainer != null) {
                pinyinIME.mSkbContainer.switchFull2HalfHw();
            }
        }
    }

    /**
     * Wraps the popup in a frame that is MODIFY_MARGIN wider on each side and shifted by the
     * margins. Any exception is printed and the frame is not shown.
     */
    private void showModifyPopWindow() {
        try {
            View parentView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                parentView = (View) gamePopupWindow.getContentView().getParent();
            } else {
                parentView = gamePopupWindow.getContentView();
            }
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) parentView.getLayoutParams();
            if (gameModifyKeyboardWindow == null) {
                gameModifyKeyboardWindow = new GameModifyKeyboardWindow(pinyinIME);
            }
            int winWidth = layoutParams.width;
            int winHeight = layoutParams.height;
            int dWidth = winWidth + GameKeyboardUtil.MODIFY_MARGIN * 2;
            int dHeight = winHeight + GameKeyboardUtil.MODIFY_MARGIN - GameKeyboardUtil.MODIFY_MARGIN_TOP;
            gameModifyKeyboardWindow.setPopSize(dWidth, dHeight);
            gameModifyKeyboardWindow.show(layoutParams.x - GameKeyboardUtil.MODIFY_MARGIN, layoutParams.y + GameKeyboardUtil.MODIFY_MARGIN_TOP, sizeChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAlphaPopWindow() {
        if (gameAlphaKeyboardWindow == null) {
            gameAlphaKeyboardWindow = new GameAlphaKeyboardWindow(pinyinIME);
        }
        gameAlphaKeyboardWindow.show(sizeChangeListener);
    }

    /**
     * Shared by the modify and alpha windows. Size changes are deltas added to the popup's current
     * window size.
     */
    private GameModifyKeyboardWindow.SizeChangeListener sizeChangeListener = new GameModifyKeyboardWindow.SizeChangeListener() {

        @Override
        public void sizeChanged(int fix, int dWidth, int dHeight) {
            try {
                View parentView;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    parentView = (View) gamePopupWindow.getContentView().getParent();
                } else {
                    parentView = gamePopupWindow.getContentView();
                }
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) parentView.getLayoutParams();
                int winWidth = layoutParams.width;
                int winHeight = layoutParams.height;
                // For example, a window 800 wide with dWidth 40 becomes 840 and is stored as the
                // width for the current layout type.
                winWidth += dWidth;
                winHeight += dHeight;
                if (GameKeyboardUtil.is26Keyboard(pinyinIME.mSkbContainer.getSkbLayout())) {
                    Settings.setGameKeyboard26Width(winWidth);
                } else {
                    Settings.setGameKeyboardWidth(winWidth);
                }
                // Height is stored under one key for every layout type.
                Settings.setGameKeyboardHeight(winHeight);
                // fix shifts x so the resize can move the left edge. The IME then resizes its
                // keyboard to match the new window.
                gamePopupWindow.update(layoutParams.x + fix, layoutParams.y, winWidth, winHeight);
                pinyinIME.changeGameKeyboardSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void alphaModifyClick() {
            showAlphaPopWindow();
        }

        @Override
        public void alphaChanger(float value) {
            pinyinIME.changeGameKeyboardAlpha();
        }
    };


    private void changeToGameSkin() {
        // Stores the current skin name before loading the game skin, so changeToPreviousSkin can
        // restore it.
        SkinPreference.getInstance().setGamePreviousSkinName(SkinPreference.getInstance().getSkinName());
        SkinCompatManager.getInstance().loadSkin("game", 1, 2);
    }

    private void changeToPreviousSkin() {
        String previousSkinName = SkinPreference.getInstance().getGamePreviousSkinName();
        // An empty name maps to -1 and "night" to 1. Any other name keeps Integer.MAX_VALUE.
        int skinType = Integer.MAX_VALUE;
        if (TextUtils.isEmpty(previousSkinName)) {
            skinType = -1;
        } else if ("night".equals(previousSkinName)) {
            skinType = 1;
        }
        SkinCompatManager.getInstance().loadSkin(previousSkinName, skinType, 2);
    }

    private void createGamePopupWindow() {
        gamePopupWindow = new PopupWindow(pinyinIME);
        gamePopupWindow.setContentView(pinyinIME.inputViewContainer);
        // Uses a null background, so before API 23 the content view is the window root that the
        // drag code reads.
        gamePopupWindow.setBackgroundDrawable(null);
    }

    public boolean needUseGameKeyboard() {
        // True only when the editor is a game scene and the game keyboard setting is enabled.
        return isInGameKeyboardEditor && Settings.isEnableGameKeyboard();
    }

    /**
     * Accepts null and removes the view only when its parent is a ViewGroup.
     */
    private void detachFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    public boolean isGameKeyboard() {
        return isGameKeyboard;
    }

    /**
     * Changes only the flag; no views are moved.
     */
    public void setIsGameKeyboard(boolean isGameKeyboard) {
        this . isGameKeyboard = isGameKeyboard;
    }

    public boolean isInNetease() {
        return isInNetease;
    }

    /**
     * Must run before handleStartInputView, which reads the flags set here.
     */
    public void handleStartInput(EditorInfo editorInfo, boolean isGameKeyboardEditor, boolean isMultiScreenIm) {
        this.isInGameKeyboardEditor = isGameKeyboardEditor;//刷新是不是游戏键盘的输入场景的标志
        this.isMultiScreenIm = isMultiScreenIm;
        //handleStartInput方法可能在handleStartInputView方法之前调用，此时如果是游戏键盘场景，需要先让mEnvironment切换为游戏键盘模式
        if (needUseGameKeyboard()) {
            mEnvironment.switchToGameStrategy();
        } else {
            mEnvironment.switchToFullStrategy();
            //如果不是游戏键盘的场景，但原先是游戏键盘的模式，则需要让原先的游戏键盘界面的相关view的代码移除、解绑或销毁等
            if (isGameKeyboard) {
                if (gamePopupWindow != null && gamePopupWindow.isShowing()) {
                    gamePopupWindow.dismiss();
                }
                gamePopupWindow = null;

                changeToPreviousSkin();

                isGameKeyboard = false;
            }
        }

        // A package name starting with "com.netease" sets the flag. A null editorInfo or a null
        // package name clears it.
        if (editorInfo != null && editorInfo.packageName != null && editorInfo.packageName.startsWith("com.netease")) {
            isInNetease = true;
        } else {
            isInNetease = false;
        }
    }

    /**
     * Closes the key popup and every popup around it. Each window is checked for null and for
     * being shown, so repeated calls do nothing extra.
     */
    public void dismissGamePopupWindow() {
        if (gamePopupWindow != null) {
            if (gamePopupWindow.isShowing()) {
                gamePopupWindow.dismiss();
            }
        }
        dismissGameVoicePopupWindow();
        if (gameModifyKeyboardWindow != null) {
            if (gameModifyKeyboardWindow.isShowing()) {
                gameModifyKeyboardWindow.dismiss();
            }
        }
        if (gameAlphaKeyboardWindow != null) {
            if (gameAlphaKeyboardWindow.isShowing()) {
                gameAlphaKeyboardWindow.dismiss();
            }
        }

    }

    /**
     * Closes the voice menu and then the content popup.
     */
    public void dismissGameVoicePopupWindow() {
        if (gameVoiceMenuPopWindow != null) {
            if (gameVoiceMenuPopWindow.isShowing()) {
                gameVoiceMenuPopWindow.dismiss();
            }
        }
        dismissGameVoiceContentWindow();
    }


    private void dismissGameVoiceContentWindow() {
        if (gameVoiceContentPopWindow != null) {
            if (gameVoiceContentPopWindow.isShowing()) {
                gameVoiceContentPopWindow.dismiss();
            }
        }
    }

    public void handleStartInputView() {
        // Uses the flags set by handleStartInput to pick the game or the full layout.
        if (needUseGameKeyboard()) {
            switchToGameKeyboard();
        } else {
            switchToFullKeyboard();
        }
    }

    /**
     * The value is passed as the popup's new width, and -1 keeps the height. It only applies while
     * the popup is showing.
     */
    public void switchKeyboardWidth(int dWidth) {
        if (gamePopupWindow != null && gamePopupWindow.isShowing()) {
            gamePopupWindow.update(dWidth, -1);
            pinyinIME.changeGameKeyboardSize();
        }
    }

    public void saveGameKeyboardWindowOffset() {
        // Works like the dismiss listener, for callers that need the offset stored while the popup
        // stays open. Nothing is saved without a drag or without an anchor view.
        if (isGameOffsetMoved && pinyinIME != null && pinyinIME.anchorView != null) {
            int[] location = new int[2];
            pinyinIME.anchorView.getLocationOnScreen(location);
            GameKeyboardUtil.saveGameKeyboardWindowOffset(pinyinIME, gameXOffset, gameYOffset - location[1]);
        }
    }

}
