/*
 * Shows an entry banner whose visibility is decided by two stored flags, the login state and, when
 * needed, the server's saved favorites list. It starts hidden, and refreshVisibility shows it only
 * once those checks pass. A tap opens one of two screens depending on the stored preference flag.
 * The close icon hides the banner and stores that the entry was dismissed. The static
 * isPreferenceSet and markPreferenceSet read and write that shared flag through the application
 * context.
 */
package com.account.preference.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.account.R;
import com.account.preference.activity.PreferenceListActivity;
import com.account.preference.activity.UserPreferenceActivity;
import com.account.preference.bean.PreferenceBean;
import com.account.preference.bean.resp.PreferenceResp;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import java.util.List;

public class PreferenceView extends FrameLayout {

    /**
     * Stored as false once the close icon is tapped and read with a default of true, so the banner
     * shows until closed and then stays hidden for later instances.
     */
    private static final String ENTRANCE_KEY = "com.account.preference.ENTRANCE";
    /**
     * Set from a non-empty favorites reply here, or by any caller of markPreferenceSet.
     */
    private static final String ALREADY_SETTING_KEY = "ALREADY_SETTING_PREFERENCE";

    public PreferenceView(Context context) {
        this(context, null);
    }

    public PreferenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_preference, this, true);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((FrameLayout) findViewById(R.id.id_preference)).getLayoutParams();
        // Uses the shorter screen side so the card keeps the same width in landscape. Example: a
        // shorter side of 1080 px with dip2px(30) giving 90 yields width 990 and height (int) (990
        // * 0.145) = 143.
        layoutParams.width = Math.min(DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx) -  DisplayUtil.dip2px(30);
        layoutParams.height = (int) (layoutParams.width * 0.145);
        findViewById(R.id.id_close_iv).setOnClickListener(v -> {
            setVisibility(GONE);
            SPUtils.putBoolean(context, ENTRANCE_KEY, false);
        });
        setOnClickListener(v -> {
            // The two intents use extra keys that differ in case, "from" and "FROM", and each
            // receiving screen must read the key as written.
            if (isPreferenceSet()) {
                Intent intent = new Intent(context, UserPreferenceActivity.class);
                intent.putExtra("from", 1);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, PreferenceListActivity.class);
                intent.putExtra("FROM", 2);
                context.startActivity(intent);
            }
            // The tap is counted whichever screen opens.
            CountUtil.doClick(1,3361);
        });
        // Hidden until refreshVisibility decides; if the favorites request fails or returns no
        // data, the banner stays hidden.
        setVisibility(GONE);
        refreshVisibility();
    }

    public static boolean isPreferenceSet() {
        return SPUtils.getBoolean(BaseApp.getContext(), ALREADY_SETTING_KEY, false);
    }

    public static void markPreferenceSet() {
        SPUtils.putBoolean(BaseApp.getContext(), ALREADY_SETTING_KEY, true);
    }

    private void refreshVisibility() {
        // A dismissed banner stays hidden before any other check runs.
        if (!SPUtils.getBoolean(BaseApp.getContext(), ENTRANCE_KEY, true)) {
            setVisibility(GONE);
            return;
        }
        // Outcomes: preferences already marked set means hidden; not marked and not a phone-code
        // login means visible with no request; not marked with a phone-code login asks the server.
        if (UserUtils.isPhoneCodeLogin() || isPreferenceSet()) {
            if (isPreferenceSet()) {
                setVisibility(GONE);
                return;
            }
            CQRequestTool.favoriteList(BaseApp.getContext(), PreferenceResp.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams httpParams) {
                    return httpParams;
                }

                @Override
                public void onSuccess(Object response) {
                    if (response instanceof PreferenceResp) {
                        PreferenceResp resp = (PreferenceResp) response;
                        if (resp.data != null) {
                            List<PreferenceBean> list = resp.data.samples;
                            // No saved items means the user has not chosen yet, so the banner is
                            // shown.
                            if (list == null || list.size() <= 0) {
                                setVisibility(VISIBLE);
                            } else {
                                // 已经设置过喜好
                                // 这里设置一个标志位，用于下次有点进入
                                markPreferenceSet();
                                // Login state is read again when the reply arrives rather than
                                // reused from the earlier check.
                                if (UserUtils.isPhoneCodeLogin()) {
                                    setVisibility(GONE);
                                } else {
                                    setVisibility(VISIBLE);
                                }
                            }

                        }
                    }
                }

                @Override
                public void onFail(int i, String s, Object o) {
                }
            });
        } else {
            setVisibility(VISIBLE);
        }

    }

}
