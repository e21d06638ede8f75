/*
 * Runs the launch screen: it records start-up timing and push-open feedback, schedules a
 * background job on first install when either BasePermissionUtils check fails, and holds
 * everything else back until the privacy policy is accepted. Once consent is stored,
 * checkPermissionsAndUserMode either sends the user to an input-method, user-mode or basic-mode
 * guide screen, or lets OpenAdHelper show the open ad. Ad data given to showAd is loaded with
 * Glide by file extension, and showAdImage displays it and starts the GuidePresenter countdown.
 * The IGuideView callbacks showStep and showGuide update the skip label and end the wait, and the
 * ad paths finish in jumpToMainOrPreference.
 */
package com.qualavel.duoduo.ui;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.lib.utils.LogUtil;
import com.qualavel.client.app.BuglyModule;
import com.qualavel.client.pinyin.InputMethodGuideActivity;
import com.qualavel.client.pinyin.guide.BasicUserModeGuideActivity;
import com.qualavel.client.pinyin.guide.UserModeGuideActivity;
import com.qualavel.duoduo.App;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.presenter.GuidePresenter;
import com.qualavel.duoduo.ui.service.JobUnSettingService;
import com.qualavel.duoduo.ui.view.IGuideView;
import com.qualavel.jm.ad.openad.OpenAdActivity;
import com.qualavel.jm.ad.openad.OpenAdHelper;
import com.qualavel.jm.ad.openad.OpenAdListener;
import com.qualavel.jm.ad.openad.util.OpenReportUtil;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.launch.OpenPolicyDialog;
import common.support.model.guide.AdBean;
import common.support.push.PushMessageBean;
import common.support.push.QjpPushManager;
import common.support.route.ARouterManager;
import common.support.utils.ABTestUtils;
import common.support.utils.AppUtils;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CashEntranceHelper;
import common.support.utils.CountUtil;
import common.support.utils.DateUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.NavigationHelper;
import common.support.utils.PermissionUtils;
import common.support.utils.ResUtil;
import common.support.utils.SPUtils;
import common.support.utils.TaobaoUtils;
import common.support.utils.UserModeUtils;
import common.support.utils.receiver.HomeKeyReceiver;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述:启动页
 */
public class GuideActivity extends BaseMvpActivity implements IGuideView {

    private static final int requestCodeFirst = 1001;
    private static final int requestCodeSecond = 1002;

    /**
     * Obtained in initViews and used by initData, so initViews has to run before initData or the
     * cancel and schedule calls hit a null reference.
     */
    private JobScheduler jobScheduler;
    private ImageView adImage;
    /**
     * jumpButton's visibility doubles as the "ad image is on screen" flag that showGuide reads.
     */
    private View jumpButton, adBottomView;
    private TextView jumpText;
    /**
     * Registered in onCreate and unregistered in onDestroy; it is set back to null there so it is
     * not unregistered twice.
     */
    private HomeKeyReceiver homeKeyReceiver;

    private static GuidePresenter createGuidePresenter() {
        return new GuidePresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_guide;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent before the full-screen flags from hideSystemUi are
        // applied at the end of onCreate.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
        // On the first entry after process start, BaseApp.isStartApp is set, so the time since
        // BaseApp.startTime is stored as guideStartTime and the flag is cleared. For example,
        // startTime 1000 and now 1800 store 800 ms. Any later entry counts as a hot start and
        // restarts the clock from now.
        if (BaseApp.isStartApp) {
            long spent = System.currentTimeMillis() - BaseApp.startTime;
            BaseApp.isStartApp = false;
            BaseApp.guideStartTime = spent;
        } else {
            BaseApp.isStartHot = true;
            BaseApp.startTime = System.currentTimeMillis();
        }
        QjpPushManager.getInstance().init();

        // Only intents carrying isFromPush=true are reported. Feedback code 90003 and a click
        // count are sent with the intent's taskId and messageId.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromPush", false)) {
            String messageId = getIntent().getStringExtra("messageId");
            String taskId = getIntent().getStringExtra("taskId");
            QjpPushManager.getInstance().sendFeedbackMessage(this, taskId, messageId, 90003);
            QjpPushManager.getInstance().countClickEvent(this, taskId);

            //跳转表情包的情况
            PushMessageBean pushMessageBean = getIntent().getParcelableExtra("pushMsg");
            // A push message of type 1 also opens the "/expression/emotion/my" route in a new
            // task; the launch flow below still continues.
            if (pushMessageBean != null && pushMessageBean.getType() == 1) {
                ARouter.getInstance().build("/expression/emotion/my")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            }
        }

        // 冷启动上报
        if (!App.isReportColdLaunch) {
            HashMap<String, String> params = new HashMap<>();
            params.put("opentype", "1");
            CountUtil.doShow(this, 8, 1213, params);
        }
        homeKeyReceiver = new HomeKeyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the user presses home or opens recents,
        // which is how HomeKeyReceiver notices the splash being left.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter);
        hideSystemUi(getWindow());
    }

    /**
     * Sticky immersive mode hides both the status and navigation bars, and the LAYOUT flags keep
     * content laid out as if the bars were absent so it does not jump when they reappear.
     * showPrivacyPolicyConfirm applies the same flags to its dialog window.
     */
    private static void hideSystemUi(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void initViews() {
        //启动时判断用户模式
        UserModeUtils.refreshUserMode(getApplicationContext());
        adImage = findViewById(R.id.guide_ad_img);
        jumpButton = findViewById(R.id.guide_jump_btn);
        jumpText = findViewById(R.id.guide_jump_txt);
        adBottomView = findViewById(R.id.guide_ad_bottom_view);

        jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // On tall screens, meaning more than 2000 px as reported by DisplayUtil, the bottom strip
        // is fixed at 140 dp; a 2340 px screen gets 140 dp, a 1920 px screen keeps the layout
        // height. The cast requires adBottomView's parent to be a LinearLayout.
        if (DisplayUtil.screenhightPx > 2000) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adBottomView.getLayoutParams();
            layoutParams.height = DisplayUtil.dip2px(140);
            adBottomView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initData() {
        boolean isFirstInstall = App.checkIsFirstLaunchApp();

        // The un-setting job is handled only on the first launch after install. Job 10001 is
        // always cancelled first, so a stale job never survives even when both checks now pass.
        if (isFirstInstall) {
            boolean isOn = BasePermissionUtils.checkInList(this);
            boolean isForce = BasePermissionUtils.checkIsDefault(this);
            jobScheduler.cancel(10001);
            // If either check fails, the stored key_un_setting value is reset to 0 and the job is
            // scheduled again.
            if (!isOn || !isForce) {
                SPUtils.put(BaseApp.getContext(), "key_un_setting", 0);
                try {
                    //判断不同版本时处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        JobInfo.Builder builder = new JobInfo.Builder(10001, new ComponentName(this, JobUnSettingService.class));
                        // On N and above the job is one-shot, running no sooner than 250 000 ms
                        // (250 s), with a 250 s linear backoff. Below N it repeats every 250 s.
                        // The service is then also started directly, so it runs once right away on
                        // any version.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            builder.setMinimumLatency(1000 * 250);
                            builder.setBackoffCriteria(1000 * 250, 0);
                        } else {
                            builder.setPeriodic(1000 * 250);
                        }
                        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                        builder.setRequiresDeviceIdle(false);
                        JobInfo jobInfo = builder.build();
                        jobScheduler.schedule(jobInfo);
                    }
                    Intent intent = new Intent(this, JobUnSettingService.class);
                    startService(intent);
                } catch (Exception e) {

                }
            }
        }
        //用户同意隐私政策后才可开始申请权限和跳转功能开始页
        if (!SPUtils.getPolicy(BaseApp.getContext())) {
            showPolicyDialog();
            return;
        }
        // A stored consent without the "old policy" flag means a newer policy must be accepted
        // first; checkPolicyUpdate returns true after showing that dialog.
        if (checkPolicyUpdate()) {
            return;
        }

        // The open ad is shown only when checkPermissionsAndUserMode has not already sent the user
        // to another guide screen.
        if (checkPermissionsAndUserMode()) {
            showOpenAd();
        }
        // Both config requests run on every launch that gets past the policy gates, whether or not
        // the ad was shown.
        CashEntranceHelper.requestConfig(true, false);
        ABTestUtils.fetchConfig(BaseApp.getContext());
    }

    private void showOpenAd() {
        OpenAdHelper.showOpenAd(this, new OpenAdListener() {
            @Override
            public void onAdClose() {
                LogUtil.d("OpenAdHelper", "jumpToMain");
                // The static listener slot on OpenAdActivity is cleared before leaving so it does
                // not keep this activity referenced after it finishes.
                OpenAdActivity.openAdListener = null;
                jumpToMainOrPreference();
            }
        }, new GuideAdFailedListener(this));
    }

    @Override
    public final void showAd(AdBean adBean) {
        LogUtil.d("OpenAdHelper", "Guide showAdView");
        // With no usable first entry (null bean, null or empty list, or empty imageUrl), nothing
        // is shown and the main flow starts after 300 ms. Only data.get(0) is ever used.
        if (adBean == null || adBean.data == null || adBean.data.size() == 0 || TextUtils.isEmpty(adBean.data.get(0).imageUrl)) {
            delayJumpToMain();
            return;
        }

        if (adBean != null && adBean.data != null && adBean.data.size() > 0) {
            //淘宝双11活动入口检查
            if (TaobaoUtils.isTaobao11Url(adBean.data.get(0).targetValue.value)) {
                if (!AppUtils.isTaobaoInstalled(getApplicationContext())
                        || TaobaoUtils.reachTaobao11LinkMaxClick(getApplicationContext())) {
                    delayJumpToMain();
                    return;
                }
                TaobaoUtils.reportShowTaobao11Link(getApplicationContext());
            }
        }

        RequestOptions options = new RequestOptions()
                .placeholder(ContextCompat.getDrawable(this, R.drawable.open_lunacher));
        String imageUrl = adBean.data.get(0).imageUrl;
        // The branch is chosen by URL suffix: "x.webp" uses the WebP transformation with
        // CenterCrop, applied as optional so a non-WebP result is not rejected. "x.gif" uses the
        // GIF listener, and any other suffix loads into NormalDrawable.
        if (imageUrl.endsWith(".webp")) {
            CenterCrop centerCrop = new CenterCrop();
            Glide.with(this)
                    .load(imageUrl)
                    .apply(options)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop))
                    .addListener(new WebpRequestListener(adBean))
                    .into(adImage);
        } else if (imageUrl.endsWith(".gif")) {
            Glide.with(this)
                    .load(imageUrl)
                    .apply(options)
                    .addListener(new GifRequestListener(adBean))
                    .into(adImage);
        } else {
            Glide.with(this)
                    .load(imageUrl)
                    .apply(options)
                    .into(new NormalDrawable(adBean));
        }
    }

    /**
     * Raw RequestListener for the WebP branch. Returning false from both callbacks lets Glide go
     * on updating adImage, so the view still gets the image or error handling as usual.
     */
    class WebpRequestListener implements RequestListener {
        private AdBean adBean;

        public WebpRequestListener(AdBean adBean) {
            this.adBean = adBean;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            delayJumpToMain();
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // An animated WebP decodes to a WebpDrawable and a still one to a BitmapDrawable; both
            // reach showAdImage.
            if (resource instanceof Drawable) {
                showAdImage(adBean, (Drawable) resource);
            }
            return false;
        }
    }

    /**
     * Like the WebP listener, but a ready resource is passed on only when it is a GifDrawable;
     * other results reach adImage through Glide without showing the skip button or starting the
     * countdown.
     */
    class GifRequestListener implements RequestListener {
        private AdBean adBean;

        public GifRequestListener(AdBean adBean) {
            this.adBean = adBean;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            delayJumpToMain();
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (resource instanceof GifDrawable) {
                showAdImage(adBean, (GifDrawable) resource);
            }
            return false;
        }
    }

    /**
     * Custom target for non-WebP, non-GIF URLs. It is not bound to adImage, so the drawable
     * reaches the view only through showAdImage. Failure falls back to the delayed jump to main.
     */
    class NormalDrawable extends CustomTarget {
        private AdBean adBean;

        public NormalDrawable(AdBean adBean) {
            this.adBean = adBean;
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            // The cast assumes the request decoded a Drawable, which is what Glide.load(...).into
            // gives for a drawable request.
            Drawable drawable = (Drawable) resource;
            showDrawable(drawable);
        }

        private void showDrawable(Drawable resource) {
            showAdImage(adBean, resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            delayJumpToMain();
        }
    }

    /**
     * 显示广告图片
     */
    private void showAdImage(AdBean adBean, Drawable drawable) {
        adBottomView.setVisibility(View.VISIBLE);
        jumpButton.setVisibility(View.VISIBLE);
        adImage.setImageDrawable(drawable);
        // The cast relies on createPresenter returning a GuidePresenter. The countdown handler may
        // be null, so starting it with message 0 is guarded.
        GuidePresenter presenter = (GuidePresenter) mPresenter;
        if (presenter.countdownHandler != null) {
            presenter.countdownHandler.sendEmptyMessage(0);
        }
        // Hiding the static background lets the ad image show through once it has been decoded.
        findViewById(R.id.img_bg).setVisibility(View.GONE);
        OpenReportUtil.report3602(2, 0);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing skip tries to stop the countdown before leaving, so a later tick does
                // not trigger a second jump.
                if (presenter.countdownHandler != null) {
                    presenter.countdownHandler.removeCallbacks(null);
                }
                jumpToMainOrPreference();
                OpenReportUtil.report3602(5);
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter.countdownHandler != null) {
                    presenter.countdownHandler.removeCallbacks(null);
                }
                // Every ad click sends report 3602 type 3. The ad's own clickReport URL is sent
                // only when it is non-empty. The click itself does not navigate anywhere.
                if (adBean == null || TextUtils.isEmpty(adBean.data.get(0).clickReport)) {
                    OpenReportUtil.report3602(3);
                } else {
                    OpenReportUtil.report3602(3);
                    OpenReportUtil.report(adBean.data.get(0).clickReport, 0);
                }
            }
        });
    }

    @Override
    public final void showStep(int step) {
        // Shows the countdown number as plain text on the skip button label.
        jumpText.setText(String.valueOf(step));
    }

    @Override
    public final void showGuide() {
        // When the ad image is up (skip button visible), the flow jumps at once; otherwise it
        // waits the usual 300 ms before jumping.
        if (jumpButton.getVisibility() == View.VISIBLE) {
            jumpToMainOrPreference();
        } else {
            delayJumpToMain();
        }
    }

    /**
     * Returns true only when both BasePermissionUtils checks pass, a user mode is set and it is
     * not the basic mode. In every other case it starts the matching guide screen and returns
     * false, so callers proceed to the ad or main screen only on true.
     */
    final boolean checkPermissionsAndUserMode() {
        boolean isOn = BasePermissionUtils.checkInList(this);
        boolean isForce = BasePermissionUtils.checkIsDefault(this);
        if (isOn && isForce) {
            // The user-mode screens are started immediately and this activity is finished. The
            // permission-failure branch below waits 300 ms instead.
            if (UserModeUtils.isUserModeUnset(getApplicationContext())) {
                Intent intent = new Intent();
                intent.setClass(GuideActivity.this, UserModeGuideActivity.class);
                startActivity(intent);
                finish();
                return false;
            }

            if (UserModeUtils.isBasicUserMode(getApplicationContext())) {
                Intent intent = new Intent();
                intent.setClass(GuideActivity.this, BasicUserModeGuideActivity.class);
                startActivity(intent);
                finish();
                return false;
            }
            return true;
        } else {
            delayJumpToInputMethodGuide();
            return false;
        }
    }

    private void delayJumpToInputMethodGuide() {
        // The 300 ms delay is posted on the main looper, so the launch runs on the UI thread after
        // the current frame work.
        new Handler(getMainLooper()).postDelayed(() -> jumpToInputMethodGuide(), 300);
    }

    private void jumpToInputMethodGuide() {
        Intent intent = new Intent();
        intent.setClass(GuideActivity.this, InputMethodGuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Same steps as the first-install block in initData: the job is scheduled on Lollipop and
     * above, the service is then started, and failures are swallowed.
     */
    private void scheduleUnSettingJob() {
        try {
            //判断不同版本时处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobInfo.Builder builder = new JobInfo.Builder(10001, new ComponentName(this, JobUnSettingService.class));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setMinimumLatency(1000 * 250);
                    builder.setBackoffCriteria(1000 * 250, 0);
                } else {
                    builder.setPeriodic(1000 * 250);
                }
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                builder.setRequiresDeviceIdle(false);
                JobInfo jobInfo = builder.build();
                jobScheduler.schedule(jobInfo);
            }
            Intent intent = new Intent(this, JobUnSettingService.class);
            startService(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Builds and schedules job 10001 with the same timing as initData, but without the version
     * check for Lollipop or the direct service start.
     */
    private void buildUnSettingJob() {
        JobInfo.Builder builder = new JobInfo.Builder(10001, new ComponentName(this, JobUnSettingService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(1000 * 250);
            builder.setBackoffCriteria(1000 * 250, 0);
        } else {
            builder.setPeriodic(1000 * 250);
        }
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresDeviceIdle(false);
        JobInfo jobInfo = builder.build();
        jobScheduler.schedule(jobInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permissions are re-checked from scratch instead of reading grantResults, so routing
        // follows the current state even for a partial grant.
        if (checkPermissionsAndUserMode()) {
            delayJumpToMain();
        }

        HashMap<String, String> config = new HashMap<>();
        // The report type is "1" if any permission in this result was denied and "0" if all were
        // granted.
        if (!PermissionUtils.hasAllPermissionsGranted(grantResults)) {
            config.put("type", "1");
        } else {
            config.put("type", "0");
        }
        CountUtil.doCount(App.getContext(), 7, 409, config);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 延迟跳转主页
     */
    final void delayJumpToMain() {
        // Every delayed jump waits 300 ms, then picks the preference list or main screen.
        new Handler(getMainLooper()).postDelayed(() -> jumpToMainOrPreference(), 300);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * push信息上报
     */
    private void handlePushIntent() {
        // Repeats the push feedback, click count and route-to-emotion steps that onCreate
        // performs.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromPush", false)) {
            String messageId = getIntent().getStringExtra("messageId");
            String taskId = getIntent().getStringExtra("taskId");
            QjpPushManager.getInstance().sendFeedbackMessage(this, taskId, messageId, 90003);
            QjpPushManager.getInstance().countClickEvent(this, taskId);

            //跳转表情包的情况
            PushMessageBean pushMessageBean = getIntent().getParcelableExtra("pushMsg");
            if (pushMessageBean != null && pushMessageBean.getType() == 1) {
                ARouter.getInstance().build("/expression/emotion/my")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            }
        }
    }

    final void jumpToMainOrPreference() {
        // The preference list is shown only while KEY_PREFERENCE_HAS_NOT_SETTING holds, which
        // defaults to true when never written, and DateUtils.isToday() is true. For example, a
        // fresh install with isToday true goes to the preference list; otherwise MainActivity
        // starts. Both branches finish this activity.
        if (SPUtils.getBoolean(BaseApp.getContext(), "KEY_PREFERENCE_HAS_NOT_SETTING", true) && DateUtils.isToday()) {
            ARouterManager.gotoPreferenceList(GuideActivity.this);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((GuidePresenter) mPresenter).stopCountdown();
        mPresenter = null;
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // Must keep returning a GuidePresenter, because showAdImage and onDestroy cast mPresenter
        // to that type.
        return new GuidePresenter();
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    private void reportColdLaunch() {
        // Sends the same cold-launch show event as onCreate, guarded by the same flag.
        if (!App.isReportColdLaunch) {
            HashMap<String, String> params = new HashMap<>();
            params.put("opentype", "1");
            CountUtil.doShow(this, 8, 1213, params);
        }
    }

    /**
     * 隐私政策二次确认
     */
    public final void showPrivacyPolicyConfirm() {
        String policyText = ResUtil.getString(this, R.string.policy_continue);
        SpannableString spStr = new SpannableString(policyText);
        // Both links are styled in the dark text color with no underline so they blend into the
        // dialog body while staying clickable.
        ClickableSpan serveSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NavigationHelper.jumpToSystemWebActivity(getApplicationContext(), "https://h5.example/license/terms.html", "用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.txt_333333));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NavigationHelper.jumpToSystemWebActivity(getApplicationContext(), "https://h5.example/license/privacy.html", "隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.txt_333333));
                ds.setUnderlineText(false);
            }
        };
        // The spans use fixed character offsets 85–91 and 92–98, so the policy_continue text must
        // keep the two link titles at exactly those positions or the spans land on the wrong
        // characters.
        spStr.setSpan(serveSpan, 85, 91, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(privacySpan, 92, 98, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String title = ResUtil.getString(this, R.string.policy_dialog_agree);
        String cancelStr = ResUtil.getString(this, R.string.not_agree);
        String confirmStr = ResUtil.getString(this, R.string.agree);
        Dialog dialog = PublicDialogUtils.getInstance().showTwoButtonAlertDialog(title, spStr,
                Gravity.LEFT, this, cancelStr, confirmStr,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining the second confirmation closes the launch screen instead of
                        // continuing without consent.
                        finish();
                        PublicDialogUtils.getInstance().dismissDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicDialogUtils.getInstance().dismissDialog();
                        // Agreeing stores both the policy and "old policy" flags, so
                        // checkPolicyUpdate will not ask again. Anti-spam and Bugly are only
                        // started once consent exists.
                        SPUtils.setPolicy(BaseApp.getContext(), true);
                        SPUtils.setOldPolicy(BaseApp.getContext(), true);
                        BaseApp.getInstance().initAntispam();
                        BuglyModule.initBugly(getApplicationContext());
                        Map<String, String> config = new HashMap<>();
                        config.put("type", "1");
                        CountUtil.doClick(20, 2099, config);
                        // After consent, the same permission and user-mode routing as initData
                        // decides between a guide screen and the delayed jump.
                        if (checkPermissionsAndUserMode()) {
                            delayJumpToMain();
                        }
                    }
                }, new DialogInterface.OnDismissListener() {
                    // Dismissing the dialog by any route finishes this activity.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
        // The dialog gets its own window, so the immersive flags have to be applied to it
        // separately to keep the bars hidden.
        hideSystemUi(dialog.getWindow());
    }

    private boolean checkPolicyUpdate() {
        boolean isOldPolicy = SPUtils.getOldPolicy(BaseApp.getContext());
        // Applies only when consent was given before but the "old policy" flag was never set. In
        // that case the update dialog is shown, and true is returned so initData stops there.
        if (SPUtils.getPolicy(BaseApp.getContext()) && !isOldPolicy) {
            OpenPolicyDialog policyDialog = new OpenPolicyDialog(this);
            policyDialog.setTitleTxt("隐私政策更新提示");
            policyDialog.setClickListener(new OpenPolicyDialog.ClickListener() {
                @Override
                public void onDisallowClick() {
                    // Refusing the update opens the same second confirmation as first-time refusal
                    // and reports click type "0".
                    showPrivacyPolicyConfirm();
                    Map<String, String> config = new HashMap<>();
                    config.put("type", "0");
                    CountUtil.doClick(20, 2099, config);
                    policyDialog.dismiss();
                }

                @Override
                public void onAllowClick() {
                    // Accepting stores both flags before the permission and user-mode routing
                    // continues.
                    SPUtils.setPolicy(BaseApp.getContext(), true);
                    SPUtils.setOldPolicy(BaseApp.getContext(), true);
                    Map<String, String> config = new HashMap<>();
                    config.put("type", "1");
                    CountUtil.doClick(20, 2099, config);
                    policyDialog.dismiss();
                    if (checkPermissionsAndUserMode()) {
                        delayJumpToMain();
                    }
                }
            });
            // A failed show is swallowed, but the show event is still reported and true is still
            // returned, so initData stays stopped.
            try {
                policyDialog.show();
            } catch (IllegalArgumentException e) {
                // 弹框失败
            }
            CountUtil.doShow(20, 2098);
            return true;
        }
        return false;
    }

    /**
     * 展示隐私协议弹框
     */
    private void showPolicyDialog() {
        // First-time consent dialog. Accepting starts anti-spam and Bugly before storing both
        // flags, then routes like initData. Refusing opens the second confirmation.
        OpenPolicyDialog policyDialog = new OpenPolicyDialog(this);
        policyDialog.setClickListener(new OpenPolicyDialog.ClickListener() {
            @Override
            public void onDisallowClick() {
                showPrivacyPolicyConfirm();
                Map<String, String> config = new HashMap<>();
                config.put("type", "0");
                CountUtil.doClick(20, 2099, config);
                policyDialog.dismiss();
            }

            @Override
            public void onAllowClick() {
                BaseApp.getInstance().initAntispam();
                BuglyModule.initBugly(getApplicationContext());
                SPUtils.setPolicy(BaseApp.getContext(), true);
                SPUtils.setOldPolicy(BaseApp.getContext(), true);
                Map<String, String> config = new HashMap<>();
                config.put("type", "1");
                CountUtil.doClick(20, 2099, config);
                policyDialog.dismiss();
                if (checkPermissionsAndUserMode()) {
                    delayJumpToMain();
                }
            }
        });
        // Any exception from showing the dialog is swallowed, and the show event 2098 is reported
        // either way.
        try {
            policyDialog.show();
        } catch (Exception e) {
            // 弹框失败
        }
        CountUtil.doShow(20, 2098);
    }
}
