package com.qualavel.client.pinyin.widiget.popwindows;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.fun.mode.FunMode;

import common.support.widget.KeyboardWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定制工具栏: 上面一行是工具栏上的功能, 点带角标的一项把它移到下面; 下面是设置面板的其他功能, 点一下加到工具栏.
 * 打开时键盘被拉高, 点完成关闭, 键盘恢复到设置面板的高度.
 */
public class EditToolBarWindow extends KeyboardWindow {

    private static final List<String> TOOL_BAR_FUN = Arrays.asList(FunMode.INPUT_TOOL_BAR_INPUT_NAME,
            FunMode.INPUT_TOOL_BAR_EMOTION_NAME, FunMode.INPUT_TOOL_BAR_VOICE_NAME, FunMode.INPUT_TOOL_BAR_SEARCH_NAME);

    private final EditToolBarAdapter mToolBarAdapter = new EditToolBarAdapter(R.layout.input_tool_bar_edit_item);
    private final EditToolBarContentAdapter mContentAdapter = new EditToolBarContentAdapter(R.layout.input_tool_bar_edit_item_content);

    public EditToolBarWindow(Context context, int width, int height, int restoreHeight) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_edit_tool_bar, null);
        setWidth(width);
        setHeight(height);
        List<FunMode> toolBar = new ArrayList<>();
        List<FunMode> others = new ArrayList<>();
        for (FunMode mode : InputFunManager.ins().getSettingFun()) {
            if (TOOL_BAR_FUN.contains(mode.mFunName) && mode.mToolBarIconId != -1) {
                toolBar.add(mode);
            } else if (mode.mSettingIconId != -1) {
                others.add(mode);
            }
        }
        RecyclerView toolBarRv = contentView.findViewById(R.id.rv_edit_tool_bar);
        toolBarRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mToolBarAdapter.bindToRecyclerView(toolBarRv);
        mToolBarAdapter.setNewData(toolBar);
        RecyclerView contentRv = contentView.findViewById(R.id.rv_edit_tool_bar_content);
        contentRv.setLayoutManager(new GridLayoutManager(context, 4));
        mContentAdapter.bindToRecyclerView(contentRv);
        mContentAdapter.setNewData(others);
        // 最后两项不能移除(没有角标)
        mToolBarAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (position >= mToolBarAdapter.getData().size() - 2) {
                return;
            }
            FunMode mode = mToolBarAdapter.getItem(position);
            mToolBarAdapter.remove(position);
            mContentAdapter.addData(mode);
        });
        mContentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FunMode mode = mContentAdapter.getItem(position);
            mContentAdapter.remove(position);
            mToolBarAdapter.addData(0, mode);
        });
        contentView.findViewById(R.id.tv_edit_tool_bar_done).setOnClickListener(v -> {
            if (context instanceof PinyinIME) {
                ((PinyinIME) context).changeHeight(restoreHeight);
            }
            dismiss();
        });
    }
}
