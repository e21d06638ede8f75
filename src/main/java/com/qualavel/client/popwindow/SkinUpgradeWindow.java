/*
 * Shows a full-width, opaque guide panel over the input area that points the user to the skin list
 * after a skin upgrade. The constructor sizes the panel from Environment metrics.
 * showSkinUpgradeGuide creates it, attaches the caller's dismiss listener and shows it at the
 * bottom of the IME's view. The context passed in must be a PinyinIME, because both the
 * constructor and the static helper cast it.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.route.ARouterManager;
import common.support.widget.ViewOnClickListener;

public class SkinUpgradeWindow extends BasePopupWindow {
    private View mOpenBtn;
    private View mCloseBtn;

    public SkinUpgradeWindow(Context context) {
        super(context);
        init(context);
        // The height is the candidate bar plus the keyboard area for the current layout, so the
        // panel covers the whole input region. For example, a 150px candidate bar and a 700px
        // keyboard give 850px.
        int inputViewWidth = Environment.getInstance().getScreenWidth();
        int candidateViewHeight = Environment.getInstance().getHeightForCandidates();
        int keyboardViewHeight = Environment.getInstance().getInputAreaHeight(((PinyinIME) context).mSkbContainer.getSkbLayout());
        setWidth(inputViewWidth);
        setHeight(candidateViewHeight + keyboardViewHeight);
    }

    private void init(Context context) {
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        // Outside touches do not dismiss the guide, so it only closes through the close button or
        // a caller's dismiss.
        setOutsideTouchable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.pop_skin_upgrade_guide, null);
        mOpenBtn = contentView.findViewById(R.id.pop_skin_upgrade_guide_open_btn);
        // Opening the skin list does not dismiss the panel; only the close button does.
        mOpenBtn.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                ARouterManager.routerToMyListSkinActivity(BaseApp.getContext());
            }
        });
        mCloseBtn = contentView.findViewById(R.id.pop_skin_upgrade_guide_close_btn);
        mCloseBtn.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
        setContentView(contentView);
    }

    /**
     * 展示皮肤升级引导的弹框
     *
     * @param context  context
     * @param listener 监听器
     */
    public static PopupWindow showSkinUpgradeGuide(Context context, PopupWindow.OnDismissListener listener) {
        SkinUpgradeWindow window = new SkinUpgradeWindow(context);
        window.setOnDismissListener(listener);
        // Gravity BOTTOM|START with zero offsets pins the panel to the bottom-left of the window
        // that holds viewContonal. The window is returned so the caller can dismiss it later.
        window.showAtLocation(((PinyinIME) context).viewContonal, Gravity.BOTTOM | Gravity.START, 0, 0);
        return window;
    }
}
