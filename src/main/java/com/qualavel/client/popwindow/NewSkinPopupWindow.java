/*
 * Tracks a server-side skin-making status and, when it reports state 2, 3 or 4, shows a
 * short-lived popup below an anchor that leads to the skin screen. showNewSkinPopup shows it only
 * if an earlier check left the persisted need-show flag set, clearing the flag first. Otherwise it
 * starts a check, so a popup caused by that result appears on a later call. checkMadeSkinStatus
 * keeps one request in flight through a static flag and sends at most one per eight hours. On any
 * other state it may set a separate new-user flag once 24 hours have passed.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.fun.InputFunManager;

import common.support.base.BasePopupWindow;
import common.support.model.response.MakeSkinResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

import skin.support.task.SkinHelper;

/**
 * 新皮肤制作结束弹出框
 */
public class NewSkinPopupWindow extends BasePopupWindow {

    /**
     * 8 * 3600 * 1000 = 28,800,000 ms, which is eight hours between status requests.
     */
    protected static final long CHECK_INTERVAL = 8 * 3600 * 1000L;
    protected static final String KEY_STATUS_VALUE = "key_status_value";
    protected static final String KEY_LAST_CHECK_TIME = "key_last_check_skin_make_time";
    protected static final String KEY_NEED_SHOW_POPUP = "key_need_show_new_skin_pop";
    protected static final String KEY_SKIN_POP_HAS_SHOWN = "key_new_skin_pop_has_shown";
    public static final String KEY_NEW_USER_SKIN_POP_SHOWN_TIME = "key_new_user_skin_pop_shown_time";
    public static final String KEY_NEW_USER_SKIN_POP_NO_SHOW = "key_new_user_skin_pop_no_show";
    public static final String KEY_NEED_SHOW_NEW_USER_POPUP = "key_need_show_new_user_skin_pop";
    /**
     * Static, so all callers in the process share this in-flight guard. It is cleared on both
     * success and failure.
     */
    protected static boolean isRequestMakeSKinState = false;

    private View checkSkinButton;

    public NewSkinPopupWindow(Context context) {
        super(context);
        init(context);
        setWidth(DisplayUtil.dp2px(209));
        setHeight(DisplayUtil.dp2px(72));
    }

    private void init(Context context) {
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_new_skin, null);
        setContentView(contentView);
        checkSkinButton = contentView.findViewById(R.id.check_skin_button);
        checkSkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ARouterManager.routerToSkinActivity(context);
                CountUtil.doClick(9, 2729);
            }
        });
    }

    protected void showPopup(View anchor) {
        showAsDropDown(anchor, DisplayUtil.dp2px(5), -DisplayUtil.dp2px(5));
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
        CountUtil.doShow(9, 2728);
        // Marking the popup as shown stops the new-user 24-hour check from setting its flag
        // afterwards.
        SPUtils.putBoolean(anchor.getContext(), KEY_SKIN_POP_HAS_SHOWN, true);
    }

    public static boolean showNewSkinPopup(Context context, View anchor) {
        boolean needShowNewSkinPop = SPUtils.getBoolean(context, KEY_NEED_SHOW_POPUP, false);
        if (needShowNewSkinPop) {
            // The flag is cleared before showing, so each positive result produces one popup.
            SPUtils.putBoolean(context, KEY_NEED_SHOW_POPUP, false);
            NewSkinPopupWindow newSkinPopupWindow = new NewSkinPopupWindow(context);
            newSkinPopupWindow.showPopup(anchor);
            return true;
        }

        NewSkinPopupWindow.checkMadeSkinStatus(context);
        return false;
    }

    public interface NeedDoAnimListener {
        public void needAnim();
    }

    public static void checkMadeSkinStatus(Context context) {

        if (isRequestMakeSKinState) {
            return;
        }

        long lastCheckTime = SPUtils.getLong(context, KEY_LAST_CHECK_TIME, 0);
        long currentTime = System.currentTimeMillis();
        // Requests when the clock has gone back before the last check or a full interval has
        // passed. A stored 0 on first use always passes.
        if (currentTime < lastCheckTime || currentTime - lastCheckTime >= CHECK_INTERVAL) {
            isRequestMakeSKinState = true;
            CQRequestTool.getMakeSkinState(context, MakeSkinResponse.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    params.put("idolCorpusId", InputFunManager.ins().getIdolId());
                    params.put("idolUniqKey", SkinHelper.getKeyCheckedSkinId());
                    params.put("corpusId", InputFunManager.ins().getPhraseId());
                    // The previous check time is sent as userTs, and it is 0 on the first request.
                    params.put("userTs", String.valueOf(lastCheckTime));
                    return params;
                }

                @Override
                public void onSuccess(Object o) {
                    if (o != null) {
                        MakeSkinResponse response = (MakeSkinResponse) o;
                        // Only states 2, 3 and 4 set the need-show flag and store the state. Any
                        // other state, or missing data, stores -1 instead.
                        if (response != null && response.data != null && (response.data.makeSkinState == 2 || response.data.makeSkinState == 3 || response.data.makeSkinState == 4)) {
                            SPUtils.putBoolean(context, KEY_NEED_SHOW_POPUP, true);
                            SPUtils.putInt(context, KEY_STATUS_VALUE, response.data.makeSkinState);
                        } else {
                            SPUtils.putInt(context, KEY_STATUS_VALUE, -1);

                            //新用户，24小时后弹出悬浮框
                            boolean hasShown = SPUtils.getBoolean(context, KEY_SKIN_POP_HAS_SHOWN, false);
                            if (!hasShown) {
                                long shownTime = SPUtils.getLong(context, KEY_NEW_USER_SKIN_POP_SHOWN_TIME, 0);
                                if (shownTime == 0) {
                                    // Falls back to the stored first-start time when no new-user
                                    // time was saved. If both are 0, the flag is not set.
                                    shownTime = SPUtils.getLong(context, "INPUTMETHOD_FIRST_START_TIME", 0);
                                }
                                // Example: a first start at T and a check at T + 25 h give
                                // 90,000,000 ms, which is at least 86,400,000, so the new-user
                                // flag is set.
                                if (shownTime > 0 && currentTime - shownTime >= 86400000L) {
                                    SPUtils.putBoolean(context, KEY_NEED_SHOW_NEW_USER_POPUP, true);
                                }
                            }
                        }
                    }

                    // currentTime was captured before the request, so the next interval counts
                    // from when it was sent. A null result skips every update above but still
                    // records the time.
                    SPUtils.putLong(context, KEY_LAST_CHECK_TIME, currentTime);
                    isRequestMakeSKinState = false;
                }

                @Override
                public void onFail(int status, String message, Object o) {
                    isRequestMakeSKinState = false;
                    // A failed request also records the time, so the next try waits a full eight
                    // hours.
                    SPUtils.putLong(context, KEY_LAST_CHECK_TIME, currentTime);
                }
            });
        }
    }
}
