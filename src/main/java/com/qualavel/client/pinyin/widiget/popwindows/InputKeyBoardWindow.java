/*
 * A popup grid from which the user picks a keyboard mode; choosing one saves the mode, switches
 * the input method to it, selects a core engine index and closes the window. The constructor
 * inflates the view and sizes the window to the screen width and, when a keyboard container
 * exists, to the input area height. The adapter is not created until `refresh` runs, and `refresh`
 * rebuilds it when none exists or when the game-keyboard flag has changed. The window registers
 * with EventBus on creation, unregisters when dismissed, and closes itself when the soft keyboard
 * is reported hidden.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.inputmode.InputModeAdapter;
import com.qualavel.client.pinyin.inputmode.InputModeData;
import com.qualavel.client.pinyin.inputmode.ModeItem;

import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.KeyboardWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputKeyBoardWindow extends KeyboardWindow {
    private PinyinIME mIme;
    private RecyclerView inputModeRv;
    /**
     * Stays null until the first `refresh`, and is replaced whenever the game flag differs from
     * the one it was built with.
     */
    InputModeAdapter inputModeAdapter;

    public InputKeyBoardWindow(Context context, PinyinIME pinyinIME) {
        this.mIme = pinyinIME;
        init(context);

    }

    private void init(Context context) {
        // The dismiss listener below is the matching unregister, so events reach this instance
        // only until its first dismissal.
        EventBus.getDefault().register(this);
        setOnDismissListener(() -> {
            EventBus.getDefault().unregister(this);
        });
        setWidth(Environment.getInstance().getScreenWidth());
        // Without a keyboard container the height is left at whatever the base window already has.
        if (mIme.mSkbContainer != null) {
            setHeight(Environment.getInstance().getInputAreaHeight(mIme.mSkbContainer.getSkbLayout()));
        }
        contentView = initKBMode();
    }

    //初始化键盘选择样式
    private View initKBMode() {
        RelativeLayout keyBoardView = (RelativeLayout) mIme.getLayoutInflater().inflate(R.layout.input_pop_keyboard_mode, null);
        ((TextView) keyBoardView.findViewById(R.id.sk_pop_window_tool_bar_title)).setText("键盘选择");
        // Returning true consumes every touch on the toolbar, so none of them passes through to
        // views beneath it.
        keyBoardView.findViewById(R.id.sk_pop_window_tool_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        keyBoardView.findViewById(R.id.sk_pop_window_tool_bar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIme != null && mIme.mSkbContainer != null) {
                    // The full handwriting data is re-initialised before closing, as on the mode-6
                    // selection path.
                    mIme.mSkbContainer.initFullHwData();
                }
                dismiss();
            }
        });
        inputModeRv = (RecyclerView) keyBoardView.findViewById(R.id.inputModeRv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputModeRv.getLayoutParams();
        int margin = DisplayUtil.dip2px(35);
        params.leftMargin = margin;
        params.rightMargin = margin;
        inputModeRv.setLayoutParams(params);
        // Three columns, so the five mode items lay out as one row of three and one row of two.
        GridLayoutManager manager = new GridLayoutManager(mIme, 3);
        inputModeRv.setLayoutManager(manager);
        return keyBoardView;
    }


    private void initInputModeAdapter(boolean isGameInputMode) {
        inputModeAdapter = new InputModeAdapter(mIme);
        inputModeAdapter.setGameKeyboard(isGameInputMode);
        inputModeRv.setAdapter(inputModeAdapter);
        List<ModeItem> datas = new ArrayList<>();
        // The current mode is read only here, so the items' selected flags are fixed when the
        // adapter is built. A later `refresh` with the same flag only redraws them.
        int currentTypeMode = KeyboardManager.getInstance().getKeyBoardMode(mIme);
        // Items are taken from `InputModeData` indexes in the order 0, 1, 3, 2, 4, so the grid
        // positions of the middle two differ from their array indexes.
        datas.add(getModeItem(currentTypeMode, 0));
        datas.add(getModeItem(currentTypeMode, 1));
        datas.add(getModeItem(currentTypeMode, 3));
        datas.add(getModeItem(currentTypeMode, 2));
        datas.add(getModeItem(currentTypeMode, 4));
        inputModeAdapter.setDatas(datas);
        inputModeAdapter.setItemClickListener((position, modeItem) -> {
            inputModeAdapter.setCurrentSelected(position);
            KeyboardManager.getInstance().setKeyWbChangePinyin(false);
            KeyboardManager.getInstance().changeEnglishMode(false);

            // A type-3 item chosen while full handwriting status is already on, outside the game
            // keyboard, is saved and switched as mode 6 instead. For example, tapping it with
            // `isFullHwStatus()` true stores 6 and calls `switchKeyBoardMode(6)`.
            if (modeItem.getModelType() == 3 && KeyboardManager.getInstance().isFullHwStatus() && !isGameInputMode) {
                KeyboardManager.getInstance().setFullHwStatus(true);
                KeyboardManager.getInstance().saveKeyBoardMode(mIme, 6);
                if (mIme != null && mIme.mSkbContainer != null) {
                    mIme.mSkbContainer.initFullHwData();
                }
                switchKeyBoardMode(6);
            } else {
                KeyboardManager.getInstance().saveKeyBoardMode(mIme, modeItem.getModelType());
                switchKeyBoardMode(modeItem.getModelType());
            }
            // The dismissal is posted 20 ms later on this thread's looper, so the engine selection
            // and logging below run while the window is still open.
            new Handler().postDelayed(() -> {
                dismiss();
            }, 20);
            // For types 0 and 1 the engine type is re-derived after the switch, because the value
            // stored when the item was built may no longer match the English state.
            if (modeItem.getModelType() == 0) {
                modeItem.setEngineType(mIme.mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : "PY26_ENGINETYPE");
            } else if (modeItem.getModelType() == 1) {
                modeItem.setEngineType(mIme.mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : "PY9_ENGINETYPE");
            }
            // Engine types map to the values 0 to 4: PY26, PY9, HW, SK, WB. `EN_ENGINETYPE` or any
            // other value passes nothing to `IMCoreService.b`.
            if (modeItem.getEngineType().equals("PY26_ENGINETYPE")) {
                IMCoreService.b(0);
            } else if (modeItem.getEngineType().equals("PY9_ENGINETYPE")) {
                IMCoreService.b(1);
            } else if (modeItem.getEngineType().equals("HW_ENGINETYPE")) {
                IMCoreService.b(2);
            } else if (modeItem.getEngineType().equals("SK_ENGINETYPE")) {
                IMCoreService.b(3);
            } else if (modeItem.getEngineType().equals("WB_ENGINETYPE")) {
                IMCoreService.b(4);
            }
            new StringBuilder(">>>>").append(modeItem.getEngineType()).append("<<<<<<<<<<<");

            // The event number is looked up by grid position, not by the `InputModeData` index the
            // item came from.
            CountUtil.doClick(mIme, 9, InputModeData.MODE_EVENT_NO[position]);
            LogInputUtil.INSTANCE.resetLog(mIme);

        });
    }


    /**
     * Copies the icon, name and type at `itemPosition` from the `InputModeData` arrays. Positions
     * 0 and 1 take their engine type from the current English state; the others take it from
     * `ENGINE_TYPE`. A current mode of 6 selects the item from index 3 whatever its type;
     * otherwise the item is selected when its type equals the current mode.
     */
    private ModeItem getModeItem(int currentMode, int itemPosition) {
        ModeItem modeItem = new ModeItem();
        modeItem.setIconRes(InputModeData.MODE_ICON[itemPosition]);
        modeItem.setModelName(InputModeData.MODE_NAME[itemPosition]);
        modeItem.setModelType(InputModeData.MODE_TYPE[itemPosition]);
        if (itemPosition == 0) {
            modeItem.setEngineType(mIme.mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : "PY26_ENGINETYPE");
        } else if (itemPosition == 1)
            modeItem.setEngineType(mIme.mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : "PY9_ENGINETYPE");
        else modeItem.setEngineType(InputModeData.ENGINE_TYPE[itemPosition]);
        if (currentMode == 6 && itemPosition == 3) {
            modeItem.setSelected(true);
        } else if (currentMode == modeItem.getModelType()) {
            modeItem.setSelected(true);
            new StringBuilder(">>>>").append(modeItem.getEngineType()).append("<<<<<<<<<<<");

        } else {
            modeItem.setSelected(false);
        }
        return modeItem;
    }

    /**
     * 切换keyboard mode
     *
     * @param id
     */
    private void switchKeyBoardMode(int id) {
        // Order matters: the switcher takes the new mode first, the IME returns to idle, and only
        // then does the container refresh its input mode. The container is dereferenced here
        // without a null check.
        mIme.mInputModeSwitcher.switchKeyBoardMode(id);
        mIme.resetToIdleState(false);
        mIme.mSkbContainer.updateInputMode();
    }


    public void refresh(boolean isGameKeyboard) {
        // A `refresh` must run before any item can be tapped, because the adapter and its click
        // listener are created only here.
        if (inputModeAdapter == null || inputModeAdapter.isGameKeyboard() != isGameKeyboard) {
            initInputModeAdapter(isGameKeyboard);
        }
        inputModeAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        // Only a hide event closes the window, and only while it is showing; show events are
        // ignored.
        if (!event.isShow && this.isShowing()) {
            this.dismiss();
        }
    }
}
