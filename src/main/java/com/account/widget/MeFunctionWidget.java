/*
 * Connects the entry rows of the personal page to one click handler, which branches on the clicked
 * view's id and opens the matching screen. Depending on the row, it uses a router path, an
 * explicit Intent, a web page or a share dialog. Most branches send an analytics event through
 * CountUtil; the upload row reports through SearchMonitorHelper, and the account-setting and SDK
 * rows send none. The contribute URL is read from config once during inflation and only
 * isFunctionVisible reads it later. Branches that start activities from getContext() depend on the
 * context the widget was inflated with.
 */
package com.account.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.account.R;
import com.account.preference.activity.PreferenceListActivity;
import com.account.preference.activity.UserPreferenceActivity;
import com.account.preference.view.PreferenceView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareWebMedia;

import common.support.base.BaseApp;
import common.support.route.ARouterManager;
import common.support.share.ShareManager;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry rows of the personal page; every row shares this listener and is told apart by view id.
 */
public class MeFunctionWidget extends ConstraintLayout implements View.OnClickListener {

    /**
     * Set once in initView and never reassigned here, so a config change after inflation is not
     * seen by this widget.
     */
    private String contributeUrl;

    public MeFunctionWidget(Context context) {
        super(context);
        initView(context);
    }

    public MeFunctionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeFunctionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * All three constructors call this right after super. Every row has its listener before the
     * view can receive a click.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_me_function, this, true);
        findViewById(R.id.id_my_upload_rl).setOnClickListener(this);
        findViewById(R.id.id_help_feedback_rl).setOnClickListener(this);
        findViewById(R.id.id_setting_rl).setOnClickListener(this);
        findViewById(R.id.id_about_rl).setOnClickListener(this);
        findViewById(R.id.id_share_rl).setOnClickListener(this);
        findViewById(R.id.id_expression_type_rl).setOnClickListener(this);
        // The method reference reaches the same onClick as passing this, so the watermark row goes
        // through the shared id dispatch like the others.
        findViewById(R.id.id_my_water_mark_ll).setOnClickListener(this::onClick);
        contributeUrl = ConfigUtils.getContributeUrl();
        // Visibility follows the login state at inflation time and is not updated afterwards.
        findViewById(R.id.id_account_setting_rl).setVisibility(UserUtils.isLogin() ? VISIBLE : GONE);
        findViewById(R.id.id_account_setting_rl).setOnClickListener(this);
        findViewById(R.id.id_sdk_setting_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each branch tests a distinct id, so the order of the branches does not change which one
        // runs.
        if (id == R.id.id_my_upload_rl) {
            SearchMonitorHelper.clickMyUpload();
            ARouter.getInstance().build("/expression/emotion/my_upload")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        } else if (id == R.id.id_help_feedback_rl) {
            HashMap<String, String> map = new HashMap<>();
            // The type is read at click time, so it reflects the login state when the row is
            // tapped, not when the widget was built.
            map.put("type", UserUtils.isPhoneCodeLogin() ? "1" : "0");
            CountUtil.doClick(4, 2051, map);

            ARouter.getInstance().build("/me/feedback")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        } else if (id == R.id.id_setting_rl) {
            // The event is sent before navigation; the About branch below sends its event after
            // navigating instead.
            CountUtil.doClick(4, 2050);
            // Passes the application context with "me" as the source tag.
            ARouterManager.gotoSettingActivity(BaseApp.getContext(), "me");
        } else if (id == R.id.id_about_rl) {
            ARouter.getInstance().build("/account/setting/about")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
            CountUtil.doClick(4, 2120);
        } else if (id == R.id.id_share_rl) {
            // setActivity below casts getContext() to Activity, so this widget must be inflated
            // with an Activity context or the share click throws ClassCastException.
            ShareDialog dialog = new ShareDialog.Builder(getContext())
                    .create();
            dialog.setTitle("分享至");
            ShareWebMedia shareWebMedia = new ShareWebMedia();
            // The shared page URL, title and description are fixed literals and do not use
            // contributeUrl.
            String shareUrl = "http://www.app-home.example";
            shareWebMedia.setWebPageUrl(shareUrl);
            shareWebMedia.setTitle("见萌输入法");
            shareWebMedia.setDescription("这输入法太香了！最好用的表情包全都有，斗图再也不怕输");
            shareWebMedia.setDefaultThumbRedId(R.mipmap.logo_large);

            // This listener fires per chosen platform with event 2675, while the 2673 event below
            // marks only that the dialog was opened.
            dialog.setShareItemClickListener(new ShareManager.ShareItemClickListener() {
                @Override
                public void onShareClick(PlatformType type) {
                    Map<String, String> param = new HashMap<>();
                    // Platform codes are QQ 0, WeChat 1, WeChat Moments 2, QZone 4; any other
                    // platform sends the event with an empty map.
                    if (type == PlatformType.QQ) {
                        param.put("type", "0");
                    } else if (type == PlatformType.WEIXIN) {
                        param.put("type", "1");
                    } else if (type == PlatformType.WEIXIN_CIRCLE) {
                        param.put("type", "2");
                    } else if (type == PlatformType.QZONE) {
                        param.put("type", "4");
                    }
                    CountUtil.doClick(4, 2675, param);
                }
            });
            dialog.setShareUmWeb(shareWebMedia);
            dialog.setEnabled(true);
            dialog.setActivity((Activity) getContext());
            dialog.show();
            // Sent after show(), so the event is recorded even if the user dismisses the dialog
            // without sharing.
            CountUtil.doClick(4, 2673);
        } else if (id == R.id.id_expression_type_rl) {
            // With a preference already saved, the user preference page opens with from=1;
            // otherwise the preference list opens.
            if (PreferenceView.isPreferenceSet()) {
                Intent intent = new Intent(getContext(), UserPreferenceActivity.class);
                // The extra is an int, so the receiving screen must read it as an int for the
                // value 1 to arrive.
                intent.putExtra("from", 1);
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), PreferenceListActivity.class);
                getContext().startActivity(intent);
            }
            CountUtil.doClick(4, 2771);

        } else if (id == R.id.id_my_water_mark_ll) {
            Intent intent = new Intent(getContext(), RouteActivity.class);
            // Only the int extra "type" is passed, with value 6; the screen to show is decided
            // inside RouteActivity.
            intent.putExtra("type", 6);
            getContext().startActivity(intent);
            CountUtil.doClick(4, 2259);
        } else if (id == R.id.id_account_setting_rl) {
            try {
                // The settings screen is looked up by class name so this module needs no
                // compile-time reference to it; if it cannot be loaded or started, the click does
                // nothing.
                Class<?> c = Class.forName("com.qualavel.client.ui.setting.AccountSettingActivity");
                // The class is used only as the Intent target; no member of it is called here.
                Intent intent = new Intent(getContext(), c);
                getContext().startActivity(intent);
            } catch (Exception ignored) {

            }
        } else if (id == R.id.id_sdk_setting_rl) {
            String url = "https://h5.app-pages.example/license/sdk-list.html";
            String title = "三方SDK目录";
            // Uses the widget's own context, unlike the settings row, which passes the application
            // context.
            ARouterManager.gotoWebviewActivity(getContext(), url, title);
        }
    }

    /**
     * Reads only the cached field, so no config lookup happens on each call.
     */
    public boolean isFunctionVisible() {
        // Requires at least 5 characters, so "abcd" counts as no URL.
        return !TextUtils.isEmpty(contributeUrl) && contributeUrl.length() >= 5;
    }

    /**
     * Same dialog as the share row click, but without the 2673 click event.
     */
    private void showShareDialog() {
        // Built from getContext() like the share row, so it also needs an Activity context for the
        // cast at setActivity.
        ShareDialog dialog = new ShareDialog.Builder(getContext())
                .create();
        dialog.setTitle("分享至");
        ShareWebMedia shareWebMedia = new ShareWebMedia();
        shareWebMedia.setWebPageUrl("http://www.app-home.example");
        shareWebMedia.setTitle("见萌输入法");
        shareWebMedia.setDescription("这输入法太香了！最好用的表情包全都有，斗图再也不怕输");
        shareWebMedia.setDefaultThumbRedId(R.mipmap.logo_large);
        dialog.setShareItemClickListener(new ShareManager.ShareItemClickListener() {
            @Override
            public void onShareClick(PlatformType type) {
                // A new map is made per platform tap, so a type from an earlier tap is never
                // carried over; an unlisted platform still sends 2675 with no type.
                Map<String, String> param = new HashMap<>();
                if (type == PlatformType.QQ) {
                    param.put("type", "0");
                } else if (type == PlatformType.WEIXIN) {
                    param.put("type", "1");
                } else if (type == PlatformType.WEIXIN_CIRCLE) {
                    param.put("type", "2");
                } else if (type == PlatformType.QZONE) {
                    param.put("type", "4");
                }
                CountUtil.doClick(4, 2675, param);
            }
        });
        dialog.setShareUmWeb(shareWebMedia);
        dialog.setEnabled(true);
        dialog.setActivity((Activity) getContext());
        dialog.show();
    }

}
