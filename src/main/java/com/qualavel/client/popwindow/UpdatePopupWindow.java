/*
 * Shows a small "new version available" bubble under a view and hands off to UpdateManager's
 * update dialog when the user accepts. showUpdatePopupWindow is the entry point. It runs only when
 * both UpdateHelper checks pass, starts an update check, and on a success with a non-empty version
 * records the check time, shows the bubble and notifies the caller. showPopup saves the anchor,
 * which the update button later passes to showUpdateDialog.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.inputmethod.R;

import common.support.base.BasePopupWindow;
import common.support.download.update.CheckUpdateListener;
import common.support.download.update.UpdateCountListener;
import common.support.download.update.UpdateHelper;
import common.support.download.update.UpdateManager;
import common.support.download.update.VersionData;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

public class UpdatePopupWindow extends BasePopupWindow {
    private VersionData versionData;
    private View anchorView;

    public UpdatePopupWindow(Context context, VersionData data) {
        super(context);
        // init runs before versionData is assigned; this works because the update click handler
        // reads the field only when tapped.
        init(context);
        versionData = data;
        setWidth(DisplayUtil.dp2px(193));
        setHeight(DisplayUtil.dp2px(73));
    }

    private void init(Context context) {
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.pop_keyboard_update, null);
        setContentView(contentView);
        contentView.findViewById(R.id.update_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // anchorView is set by showPopup, so the bubble must be shown through showPopup
                // before this button can pass a non-null anchor.
                UpdateManager.getInstance().showUpdateDialog(context, versionData, anchorView, new UpdateCountListener() {
                    // Both UpdateCountListener callbacks are empty, so coin and upload reports
                    // from the dialog are ignored here.
                    @Override
                    public void receiverCoin(String coinType, String coin) {
                    }

                    @Override
                    public void reportUpload(boolean isUpdate) {

                    }
                });
                CountUtil.doClick(9, 2515);
            }
        });
        contentView.findViewById(R.id.reject_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CountUtil.doClick(9, 2516);
            }
        });
    }

    /**
     * 显示提示框
     *
     * @param anchor 依附于anchor的下方
     */
    public void showPopup(View anchor) {
        anchorView = anchor;
        // +5dp x and -5dp y shift the bubble right and up so it overlaps the anchor's bottom edge.
        int xOff = DisplayUtil.dp2px(5);
        int yOff = -DisplayUtil.dp2px(5);
        showAsDropDown(anchor, xOff, yOff);
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isShowing check skips a redundant dismiss when the user has already closed
                // the bubble within the 10000ms window.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 10000);
        CountUtil.doShow(9, 2514);
    }

    /**
     * 显示升级弹框
     *
     * @param context    context
     * @param ll_content 依附于此view的下方
     * @param l          弹框显示监听
     */
    public static void showUpdatePopupWindow(Context context, View ll_content, final ShowUpdateListener l) {
        // Both conditions must hold; if either fails, no check is made and l is never called.
        if (UpdateHelper.shouldCheckUpdate(context) && UpdateHelper.shouldShowUpdateHint(context)) {
            UpdateManager.getInstance().checkUpdate(context, new CheckUpdateListener() {
                @Override
                public void onSuccess(boolean isLightTheme, VersionData data) {
                    // A null result or an empty version string shows nothing and leaves the
                    // last-check time unchanged, as does onFail.
                    if (data != null && !TextUtils.isEmpty(data.getVersion())) {
                        UpdateHelper.setLastCheckUpdateTime(context);
                        UpdatePopupWindow updatePopupWindow = new UpdatePopupWindow(context, data);
                        updatePopupWindow.showPopup(ll_content);
                        // l is notified only after the bubble is actually shown.
                        if (l != null) {
                            l.onPopupShow();
                        }
                    }
                }

                @Override
                public void onFail(int reason, String msg, Object exra) {
                }
            });
        }
    }

    public interface ShowUpdateListener {
        void onPopupShow();
    }
}
