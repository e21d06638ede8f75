/*
 * Wraps the phrase palette in a keyboard popup window. The constructor inflates the game or normal
 * layout, registers for EventBus events and unregisters when the window is dismissed. show sets
 * the palette's root view and reloads it with the values from setFrom, so setFrom must be called
 * before show to take effect. The window closes itself when a soft-keyboard-hidden event arrives.
 */
package com.norvotro.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import com.java.fast_reply.R;

import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.widget.KeyboardWindow;
import common.support.widget.ViewOnClickListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FastReplyPopWindow extends KeyboardWindow {

    private Context mContext;
    private FastReplyPaletteView myFastReplyView;
    private View ivClose;
    private int mFrom;
    private String mTxt;

    public FastReplyPopWindow(Context context, int width, int height, boolean isGame) {
        mContext = context;
        initView(isGame);
        setWidth(width);
        setHeight(height);
        EventBus.getDefault().register(this);
        // The unregister on dismiss pairs with the register in the constructor so the dismissed
        // window stops receiving events.
        setOnDismissListener(() -> EventBus.getDefault().unregister(FastReplyPopWindow.this));
    }

    public void setFrom(int from, String txt) {
        mFrom = from;
        mTxt = txt;
    }

    @Override
    public void show(View view) {
        super.show(view);

        myFastReplyView.setRootView(view);
        refreshData();
        Map map = new HashMap<>();
        map.put("from", "" + mFrom);
        CountUtil.doShow(77, 2705, map);
    }

    /**
     * Builds a one-colour list whose single empty state set matches every state.
     */
    public ColorStateList getColorStateList(int color) {
        int[] colors = new int[]{color};
        int[][] states = new int[1][];
        states[0] = new int[0];
        return new ColorStateList(states, colors);
    }

    private void initView(boolean isGame) {
        View view = LayoutInflater.from(mContext).inflate(isGame ? R.layout.pop_fastreply_view_game : R.layout.pop_fastreply_view, null);
        myFastReplyView = view.findViewById(R.id.fastreply_palettes_view);
        myFastReplyView.setGameKeyboard(isGame);
        ivClose = view.findViewById(R.id.iv_close_pop);
        ivClose.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
        contentView = view;
    }

    public void refreshData() {
        if (null != myFastReplyView) {
            myFastReplyView.refreshData(mFrom, mTxt);
        }
    }

    public void setFastReplyItemClick(FastReplyItemClick fastReplyItemClick) {
        // The palette view is created in the constructor, so the listener reaches it whenever it
        // is set.
        if (null != myFastReplyView) {
            myFastReplyView.setFastReplyItemClick(fastReplyItemClick);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        // Closes only when the event reports the keyboard hidden and this window is currently
        // showing.
        if (!event.isShow && isShowing()) {
            dismiss();
        }
    }

}
