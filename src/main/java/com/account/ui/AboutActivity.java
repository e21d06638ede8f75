/*
 * Drives an "about" screen that shows the app version, contact numbers taken from the remote
 * config, and the current cache size, with actions to clear the cache, open the agreement and
 * privacy pages, check for updates and copy contact details. Most clickable rows register the
 * activity itself, so their taps arrive at onClick, which branches on the view id; the update and
 * clear-cache rows have their own listeners. initViews finds the views, and initData then fills
 * them in and stores configParam, which onClick later reads. Five quick taps on the version text
 * replace it with the channel plus a build string.
 */
package com.account.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.R;

import common.ConvertApp;
import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.download.update.CheckUpdateListener;
import common.support.download.update.UpdateManager;
import common.support.download.update.VersionData;
import common.support.model.config.ParameterConfig;
import common.support.route.ARouterManager;
import common.support.swienvironment.BaseUrlManagerActivity;
import common.support.utils.CacheUtil;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutActivity extends BaseActivity {
    private LinearLayout clearCache;
    private LinearLayout userAgreement;
    private LinearLayout policy;
    private LinearLayout updateVersion;
    private LinearLayout switch_environment;
    private TextView tvEnvironmentLabel;
    private LinearLayout ll_ad_test;
    private TextView versionTv;
    private RelativeLayout doCopyLayout, mailCopyLayout;
    private TextView tvQQNum, mailCopyText;
    private ImageView logoIv;
    private TextView cacheSizeText;
    private TextView tvWchatNum, about_wchat_copy;
    private ParameterConfig configParam;
    private boolean isDev;
    /**
     * Tap-timestamp windows for the five-tap gestures: five slots, created lazily and set back to
     * null after a gesture fires, so the next series starts from zeros.
     */
    long[] mHitsQjp = null;
    long[] mHits = null;

    @Override
    public int getContentView() {
        return R.layout.activity_aboutus;
    }

    @Override
    public void initViews() {
        versionTv = findViewById(R.id.versionTv);
        doCopyLayout = findViewById(R.id.doCopy);
        mailCopyLayout = findViewById(R.id.layout_mail_copy);
        tvQQNum = findViewById(R.id.tvQQNum);
        about_wchat_copy = findViewById(R.id.about_wchat_copy);
        tvWchatNum = findViewById(R.id.tvWchatNum);
        mailCopyText = findViewById(R.id.txt_mail_copy);
        tvEnvironmentLabel = findViewById(R.id.tvEnvironmentLabel);
        logoIv = findViewById(R.id.about_ivLogo);
        mailCopyText.setOnClickListener(this);
        doCopyLayout.setOnClickListener(this);
        userAgreement = findViewById(R.id.userAgreementLayout);
        policy = findViewById(R.id.policyLayout);
        updateVersion = findViewById(R.id.updateVersion);
        switch_environment = findViewById(R.id.switchEnvironment);
        // Forwards to the shared onClick so that this row is handled by the same id dispatch as
        // the rows that register the activity directly.
        switch_environment.setOnClickListener( v ->{
            onClick(v);
        });
        userAgreement.setOnClickListener(this);
        policy.setOnClickListener(this);
        about_wchat_copy.setOnClickListener(this);
        updateVersion.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                UpdateManager.getInstance()
                             .checkUpdate(AboutActivity.this,
                                          new CheckUpdateListener() {
                                              @Override
                                              public void onSuccess(boolean hasUpdate,
                                                                    VersionData versionData) {
                                                  // A null versionData is reported as already up to
                                                  // date whatever hasUpdate says; otherwise
                                                  // showUpdateResult chooses between a toast and the
                                                  // update dialog.
                                                  if (versionData == null) {
                                                      ToastUtils.showCustomToast(AboutActivity.this,
                                                                                 "已经是最新版本");
                                                  } else {
                                                      showUpdateResult(versionData, hasUpdate);
                                                  }
                                              }

                                              @Override
                                              public void onFail(int code, String msg,
                                                                 Object data) {
                                                  ToastUtils.showCustomToast(AboutActivity.this,
                                                                             msg);
                                              }
                                          });
            }
        });

        //进入本界面时,先计算缓存大小,以显示出来
        cacheSizeText = findViewById(R.id.cacheSizeText);
        // Computed once on entry; after that the label is refreshed only in confirmClick.
        cacheSizeText.setText(
                CacheUtil.getTotalCacheSizeString(getApplicationContext()));
        //清理缓存
        clearCache = findViewById(R.id.clearCache);
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two lambdas bind the dialog's cancel and confirm buttons to the private
                // helpers below, and both helpers dismiss the shared dialog instance.
                PublicDialogUtils.getInstance()
                                 .showTwoButtonAlertDialog("删除提示",
                                                           "你确定删除所有缓存?",
                                                           AboutActivity.this,
                                                           "取消",
                                                           "确认",
                                                           view1 -> cancelClick(view1),
                                                           view1 -> confirmClick(view1));
            }

            private void cancelClick(View view) {
                PublicDialogUtils.getInstance().dismissDialog();
            }

            private void confirmClick(View view) {
                // Clears first, then measures again, so the label shows the size that is left
                // after clearing rather than the old value.
                CacheUtil.clearAllCache(getApplicationContext());
                PublicDialogUtils.getInstance().dismissDialog();
                cacheSizeText.setText(
                        CacheUtil.getTotalCacheSizeString(
                                getApplicationContext()));
                ToastUtils.showToast(AboutActivity.this, "删除成功");
            }
        });

        ll_ad_test = findViewById(R.id.ll_ad_test);
        ll_ad_test.setOnClickListener(this);

        // The stored flag is read into isDev, but both developer rows start hidden regardless;
        // only checkDevModeClick makes them visible again.
        isDev = (Boolean)SPUtils.get(BaseApp.getContext(), "IS_DEV_MODE", false);
        switch_environment.setVisibility(View.GONE);
        ll_ad_test.setVisibility(View.GONE);

        // Inserts the fixed build number into the label of the environment-switch row.
        String ljtEnvironmentText = String.format("一键切换环境[build-%s]", Long.valueOf(2206291408L));
        tvEnvironmentLabel.setText(ljtEnvironmentText);
        logoIv.setImageResource(R.mipmap.logo_large);
        // Reports a screen-show event through CountUtil with fixed arguments.
        CountUtil.doShow(BaseApp.getContext(), 1, 528);
    }

    @Override
    public void initData() {
        setTitleText("关于");
        // getConfig may return null; in that case the QQ and WeChat text views keep whatever text
        // the layout gives them.
        configParam = ConfigUtils.getConfig();
        versionTv.setText("V" + DeviceUtils.getVersionName(this));
        if (configParam != null) {
            // A null or empty WeChat account is shown as an empty string.
            String wchatNum = TextUtils.isEmpty(configParam.weChatAccount) ? "" : configParam.weChatAccount;
            // Strips every non-digit, e.g. "QQ群: 123-456" becomes "123456"; a null qqGroupNum
            // is treated as "".
            Pattern p_email = Pattern.compile("[^0-9]");
            Matcher m_email = p_email.matcher(configParam.qqGroupNum == null ? "" : configParam.qqGroupNum);
            String qqNum = m_email.replaceAll("");
            tvQQNum.setText(qqNum);
            tvWchatNum.setText(wchatNum);
        }

        // Set here rather than in initViews; it still relies on versionTv having been found there,
        // so initViews must run first.
        versionTv.setOnClickListener(this);
    }

    /**
     * 复制文本
     *
     * @param copyText
     */
    private void copyText(String copyText) {
        // Any exception from setPrimaryClip is swallowed, and the "copied" toast appears even when
        // copying failed.
        ClipboardManager cmb = (ClipboardManager)this.getSystemService(
                Context.CLIPBOARD_SERVICE);
        try {
            cmb.setPrimaryClip(ClipData.newPlainText("Label", copyText));
        } catch (Exception e) {
        }
        ToastUtils.showCustomToast(BaseApp.getContext(), "已复制到剪切板", Gravity.CENTER);
    }

    /**
     * 测试版
     */
    private void checkDevModeClick() {
        if (mHits == null) {
            mHits = new long[5];
        }
        //连续点击五次，切换模式
        //点击5次时将原来的开始时间和第5次的结束时间
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        // The arraycopy shifts every timestamp one slot left, dropping the oldest, and the newest
        // tap goes into the last slot, so slot 0 holds the tap made four taps earlier.
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        long startTime = SystemClock.uptimeMillis() - mHits[0];
        // Fires when five taps fit within 1000 ms. Until five taps have been made, slot 0 is still
        // zero, so the difference equals the full uptime and is larger than the window.
        if (startTime <= 1000) {
            mHits = null;
            // Persists the flag so that later reads of IS_DEV_MODE see developer mode as on.
            isDev = true;
            //开启测试模式标识
            SPUtils.put(BaseApp.getContext(), "IS_DEV_MODE", true);
            switch_environment.setVisibility(View.VISIBLE);
            ll_ad_test.setVisibility(View.VISIBLE);
            ToastUtils.showCustomToast(BaseApp.getContext(), "测试模式已开启", Gravity.CENTER);
        }
    }

    /**
     * 连续点击五次，显示渠道与构建号
     */
    private void checkVersionClick() {
        if (mHitsQjp == null) {
            mHitsQjp = new long[5];
        }
        //连续点击五次，切换模式
        //点击5次时将原来的开始时间和第5次的结束时间
        System.arraycopy(mHitsQjp, 1, mHitsQjp, 0, mHitsQjp.length - 1);
        mHitsQjp[mHitsQjp.length - 1] = SystemClock.uptimeMillis();
        long startTime = SystemClock.uptimeMillis() - mHitsQjp[0];
        if (startTime <= 1000) {
            mHitsQjp = null;
            // noNull guards the channel before it is joined to the build string.
            String channel = StringUtils.noNull(StringUtils.getChannel(this));
            versionTv.setText(channel + "_2206291408");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before this dispatch does.
        super.onClick(v);
        int id = v.getId();
        // The QQ intent is sent only when the config loaded, but the click is counted either way.
        if (id == R.id.doCopy) {  //打开QQ群
            if (configParam != null) {
                //拉起QQ
                openQqGroup(configParam.qqGroupKey);
            }
            CountUtil.doClick(BaseApp.getContext(), 4, 2121);
        } else if (id == R.id.txt_mail_copy) {
            // The address comes from a string resource, not from the config, and is copied through
            // StringUtils.copy.
            String email = getString(R.string.account_emoji_email);
            StringUtils.copy(email, this);
            CountUtil.doClick(this, 1, 225);
        } else if (id == R.id.userAgreementLayout) {
            // isFastApp chooses which of the two agreement pages opens; the privacy branch below
            // makes the same choice.
            ARouterManager.gotoTaskWebViewActivity(this,
                                                   ConvertApp.isFastApp() ? "https://static.app.example/wap/prod/0131/speed_user_android.html" :
                                                           "https://h5.app.example/lisence/app/app-lisence.html",
                                                   "用户协议");
            CountUtil.doClick(this, 1, 475);
        } else if (id == R.id.policyLayout) {
            ARouterManager.gotoTaskWebViewActivity(this,
                                                   ConvertApp.isFastApp() ? "https://static.app.example/wap/prod/0131/speed_privacy_android.html" :
                                                           "https://h5.app.example/lisence/app/app-provice.html",
                                                   "隐私政策");
            CountUtil.doClick(this, 1, 476);
        } else if (id == R.id.versionTv) {
            //连续点击5次版本号，显示渠道与构建号
            if (mHitsQjp == null) {
                // Same five-tap logic as checkVersionClick, written inline and sharing the
                // mHitsQjp window with it.
                mHitsQjp = new long[5];
            }
            //连续点击五次，切换模式
            //点击5次时将原来的开始时间和第5次的结束时间
            System.arraycopy(mHitsQjp, 1, mHitsQjp, 0, mHitsQjp.length - 1);
            // Example: taps at uptimes 10000, 10200, 10400, 10600 and 10800 leave slot 0 at 10000,
            // so the check measures about 800 ms, which is within 1000, and the version text
            // switches to channel_build. If the first of the five taps was at 9500, the gap is
            // about 1300 ms and nothing happens until a faster series is made.
            mHitsQjp[mHitsQjp.length - 1] = SystemClock.uptimeMillis();
            long startTime = SystemClock.uptimeMillis() - mHitsQjp[0];
            if (startTime <= 1000) {
                // Resetting the window means a sixth quick tap starts a new series instead of
                // firing again at once.
                mHitsQjp = null;
                String channel = StringUtils.noNull(StringUtils.getChannel(this));
                versionTv.setText(channel + "_2206291408");
            }
        }
        else if (id == R.id.switchEnvironment) {
            // Opens the base-URL manager screen; this row is visible only after developer mode has
            // been switched on.
            Intent intent = new Intent(this, BaseUrlManagerActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_ad_test) {
        } else if (id == R.id.about_wchat_copy) {
            // Copies the raw weChatAccount from the config, not the empty-string form built in
            // initData. It does nothing at all when the config is null.
            if (configParam != null) {
                String wchatNum = configParam.weChatAccount;
                ClipboardManager cmb = (ClipboardManager)getSystemService(
                        Context.CLIPBOARD_SERVICE);
                try {
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", wchatNum));
                } catch (Exception e) {
                }
                ToastUtils.showCustomToast(BaseApp.getContext(),
                                           "已复制到剪切板",
                                           Gravity.CENTER);
            }
        }
    }

    /**
     *检查新版本
     * @param versionData
     * @param isShowUpdate
     */
    private void showUpdateResult(VersionData versionData, boolean isShowUpdate) {
        // Called only with non-null versionData. When an update exists, the update dialog is tied
        // to the updateVersion row; otherwise the user sees the same toast as for null data.
        if (!isShowUpdate) {
            ToastUtils.showCustomToast(this, "已经是最新版本");
        } else {
            UpdateManager.getInstance()
                         .showUpdateDialog(this, versionData, updateVersion, null);
        }
    }



    /**
     * 打开qq群号
     */
    private boolean openQqGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unchanged after an already percent-encoded url parameter, and the
        // mqqopensdkapi scheme is meant to be handled by the QQ app.
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Returns true once an activity has been started and false on any exception, such as no
        // app handling the scheme; onClick ignores the result.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void titleBarLeftClick() {
        // The back button in the title bar closes this screen.
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    /**
     * Together with the flags below, this configures a title bar with only a left button and a
     * window that is not full screen; titleBarRightClick stays empty because there is no right
     * button.
     */
    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }
}
