/*
 * Hosts the app's home screen: a four-page ViewPager driven by a five-slot bottom TabLayout whose
 * middle slot is an extra center button, plus a chain of startup steps run one after another.
 * onCreate does one-time setup (analytics, push, device id, a background job on first launch) and
 * fills taskQueue with Runnable steps. executeNextTask pops and runs the head, and each step must
 * call executeNextTask once, either right away or from a network, dialog or activity-result
 * callback, or the chain stops there. Permission results, EventBus events and a user-mode
 * broadcast feed back into the same fields and views. onResume and handleLaunchIntent can each
 * finish this activity and send the user to a guide screen instead.
 */
package com.qualavel.duoduo.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennetec.utily.ExpressionTypeHelper;
import com.sylelix.innosdk.pb.InnoMain;
import com.brinotia.innotechpush.BrinotiaPushMethod;
import com.brinotia.jb.combusiness.cash.little.CashCPCHelper;
import com.brinotia.jb.makeexpression.event.FinishMainEvent;
import com.brinotia.jb.makeexpression.model.bean.PrivacyBean;
import com.brinotia.jb.makeexpression.model.response.PrivacyResponse;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.app.BuglyModule;
import com.qualavel.client.pinyin.InputMethodGuideActivity;
import com.qualavel.client.pinyin.fun.SkinPhraseConfigUtils;
import com.qualavel.client.pinyin.guide.BasicUserModeGuideActivity;
import com.qualavel.duoduo.App;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.home.community.CommunityTab;
import com.qualavel.duoduo.home.expression.ExpressionSquareTab;
import com.qualavel.duoduo.home.me.MeTab;
import com.qualavel.duoduo.home.tab.CenterTabView;
import com.qualavel.duoduo.home.tab.HomeFragmentAdapter;
import com.qualavel.duoduo.home.tab.HomeTabView;
import com.qualavel.duoduo.home.tab.IHomeTab;
import com.qualavel.duoduo.home.welfare.WelfareTab;
import com.qualavel.duoduo.route.MainRouter;
import com.qualavel.duoduo.square.authAlbum.presenter.AlbumCommunityCommonPresenter;
import com.qualavel.duoduo.square.main.HomeV2Fragment;
import com.qualavel.duoduo.square.main.dialog.ClassificationDialog;
import com.qualavel.duoduo.square.main.event.LocationEvent;
import com.qualavel.duoduo.square.main.event.MainRefreshEvent;
import com.qualavel.duoduo.square.main.event.WxMiniProgramEntranceEvent;
import com.qualavel.duoduo.square.main.widget.LocationBottomTipView;
import com.qualavel.duoduo.ui.business.HomeAdDialog;
import com.qualavel.duoduo.ui.business.HomeAdHelper;
import com.qualavel.duoduo.ui.dialog.ImportContactGuideDialog;
import com.qualavel.duoduo.ui.service.JobUnInputService;
import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.qualavel.jm.ad.request.AdRequestImpl;
import com.qualavel.jm.ad.util.AdCountUtil;
import com.qualavel.jm.cat.CatAdManagerHolder;
import com.qualavel.jm.community.presenter.CommunityCommonPresenter;
import com.qualavel.jm.community.view.MakeExpressionBubbleView;
import com.qualavel.jm.community.view.SubjectBubbleView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.download.update.UpdateManager;
import common.support.event.RefreshCommunityMessageEvent;
import common.support.event.RefreshConfigEvent;
import common.support.event.SubjectBubbleEvent;
import common.support.model.BaseResponse;
import common.support.model.config.AppConfig;
import common.support.model.event.ShowOpenPermissionEvent;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.push.QjpPushManager;
import common.support.share.ShareManager;
import common.support.utils.ActivityStack;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CacheUtil;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DateUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.FontCacheUtil;
import com.brinotia.lib.utils.LifecycleUtils;
import common.support.utils.MiitHelper;
import common.support.utils.OSUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;
import common.support.widget.SwipeControlViewPager;
import common.support.widget.dialog.PermissionSplitDialog;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面：发现，社区。
 * 内容显示基于fragment + viewpager
 */

public class MainActivity extends BaseActivity implements MiitHelper.AppIdsUpdater {
    /**
     * Preference key set to true once the combined device and storage permission dialog has been
     * built.
     */
    private static final String phoneStoragePermissionTipKey = "key_phone_storage_permission_tip";
    /**
     * Request code that onActivityResult watches for; a result with this code resumes the startup
     * task chain.
     */
    private final static int REQUEST_CODE_SETTINGS = 2000;
    /**
     * Request code for the device plus storage permission request; its result decides the posted
     * LocationEvent flag and then resumes the task chain.
     */
    private static final int REQUEST_CODE_PHONE_STORAGE = 1024;
    /**
     * Request code for the location request started from the bottom tip button; its result posts a
     * location event but does not touch the task chain.
     */
    private static final int REQUEST_CODE_LOCATION = 1025;
    /**
     * Request code for the phone state request from the bottom tip button; like the location code,
     * its result only posts an event.
     */
    private static final int REQUEST_CODE_PHONE_STATE = 1026;


    /**
     * Four pages, one per entry in tabs; swiping is turned off in initViews, so pages change only
     * through tab clicks and the calls in this class.
     */
    public SwipeControlViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Home tabs in page order: expression square, community, welfare, me. onDestroy sets this to
     * null, so code that can run after that checks for null or for isDestroyed first.
     */
    List<IHomeTab> tabs = new LinkedList<>();
    private HomeFragmentAdapter fragmentAdapter;
    /**
     * Found lazily by locationTip the first time a LocationEvent arrives, and reused afterwards.
     */
    private LocationBottomTipView locationBottomTip;
    /**
     * Registered in onCreate, then unregistered and cleared in onDestroy.
     */
    private UserModeReceiver userModeReceiver;
    // 引导弹窗
    SubjectBubbleView subjectBubbleView;
    MakeExpressionBubbleView makeExpressionBubbleView;

    /**
     * Allows at most one background-start permission dialog until a ShowOpenPermissionEvent sets
     * it back to true.
     */
    private boolean canShowOpenPermissionDialog = true;
    /**
     * True while that dialog is on screen, so a second one is not stacked on top of it.
     */
    private boolean permissionDialogShowing = false;
    /**
     * Startup steps, run head first by executeNextTask; onDestroy clears it so late network
     * callbacks that call executeNextTask find nothing left to run.
     */
    private List<java.lang.Runnable> taskQueue = new ArrayList<>();
    /**
     * Private and set true only by LocationPermissionRunnable when a location permission is
     * missing, never reset here; MainRefreshRunnable reads it to decide whether to post a
     * MainRefreshEvent.
     */
    private boolean mainRefreshPending = false;
    /**
     * Created only on API levels above O; it reports the device id back through OnIdsAvalid.
     */
    private MiitHelper miitHelper;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseApp.getInstance().initAntispam();

        // 初始化Bugly
        BuglyModule.initBugly(getApplicationContext());

        // Guarded because registering the same subscriber twice makes EventBus throw; onDestroy
        // unregisters with the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        AdCountUtil.clearCount();
        // 统计数据
        reportOpenCount();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        QjpPushManager.getInstance().init();

        // 初始化推送
        BrinotiaPushMethod.launcher(this);

        // Oaid获取
        try {
            // Strictly greater than O, so this runs on API 27 and up; any exception from the id
            // helper is printed and ignored so startup carries on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                miitHelper = new MiitHelper(this);
                miitHelper.DirectCall(MainActivity.this);
                miitHelper.getDeviceIds(MainActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds the startup chain; the order here is the order the steps run, and each later step
        // starts only when the previous one calls executeNextTask.
        taskQueue.clear();
        taskQueue.add(new NecessaryPermissionRunnable());
        taskQueue.add(new MainRefreshRunnable());
        taskQueue.add(new UpdateRunnable());
        taskQueue.add(new XiaomiPermissionRunnable());
        taskQueue.add(new ExpressionTypeChooseRunnable());
        taskQueue.add(new ClearCacheRunnable());
        taskQueue.add(new fetchConfigRunnable());
        taskQueue.add(new FetchAdConfigRunnable());
        // On a new day the stored auto-start earning count goes back to 0 and the cash preload is
        // marked incomplete, before any step runs.
        if (DateUtils.isTomorrow()) {
            SPUtils.putInt(this, "key_cash_auto_start_earn_money_count", 0);
            CashCPCHelper.getInstance().setPreloadComplete(false);
        }
        // The start-up ad step is queued only when the ad window switch is on and the helper says
        // it may still show today.
        if (ConfigUtils.appAdWindowSwitch() && HomeAdHelper.getInstance().shouldShowToday()) {
            taskQueue.add(new FetchMdSignInfoRunnable());
        }
        taskQueue.add(new CheckUploadLimitRunnable());
        taskQueue.add(new FetchSecretToggleRunnable());
        taskQueue.add(new DownloadTTFRunnable());

        // Starts the chain; steps that finish synchronously call executeNextTask inside their own
        // run, so several steps can run as nested calls before this returns.
        executeNextTask();

        // 刷新消息
        refreshUnreadCount();

        // 如果包含需要跳转模块信息，则跳转到对应模块
        handleLaunchIntent(getIntent());

        // handleLaunchIntent above may already have called finish for a user not in complete mode,
        // yet the rest of onCreate still runs, so the job and receiver below are set up either way
        // and released in onDestroy.
        App.getInstance();
        // The background job is set up only on a first launch; onDestroy later stores false under
        // FIRST_LANUCH_APP in that case.
        boolean firstLanuchApp = BaseApp.checkIsFirstLaunchApp();
        if (firstLanuchApp) {
            // Any earlier job with id 10002 is cancelled even when the keyboard checks below fail,
            // so a stale job does not stay scheduled.
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            int jobId = 10002;
            if (jobScheduler != null) {
                jobScheduler.cancel(jobId);
            }
            boolean hinList = BasePermissionUtils.checkInList(this);
            boolean checkIsDef = BasePermissionUtils.checkIsDefault(this);
            // Only when the keyboard is both in the enabled list and the default one is the
            // un-input counter reset to 0 and the job scheduled again.
            if (hinList && checkIsDef) {
                try {
                    SPUtils.put(BaseApp.getContext(), "key_un_input", 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        JobScheduler jobScheduler1 = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        if (jobScheduler1 != null) {
                            jobScheduler1.cancel(jobId);
                            ComponentName componentName = new ComponentName(this, JobUnInputService.class);
                            android.app.job.JobInfo.Builder builder = new android.app.job.JobInfo.Builder(jobId, componentName);
                            // From N on the job is one-shot with a 300000 ms (5 × 60 × 1000)
                            // minimum delay and a 300000 ms backoff with policy 0, which is
                            // linear; older versions get a periodic job with the same 300000 ms
                            // interval.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                builder.setMinimumLatency(5 * 60 * 1000);
                                builder.setBackoffCriteria(5 * 60 * 1000, 0);
                            } else {
                                builder.setPeriodic(5 * 60 * 1000);
                            }
                            builder.setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY);
                            builder.setRequiresDeviceIdle(false);
                            jobScheduler1.schedule(builder.build());
                        }
                    }
                    // The service is also started directly, so it runs once now without waiting
                    // for the first job run; any failure in this block is swallowed.
                    Intent intent = new Intent(this, JobUnInputService.class);
                    startService(intent);
                } catch (Exception e) {
                }
            }
        }

        // Any broadcast with this action makes UserModeReceiver recheck the user mode and, in
        // basic mode, finish every activity.
        userModeReceiver = new UserModeReceiver();
        IntentFilter userModeFilter = new IntentFilter("com.qualavel.duoduo.usermode.basic");
        registerReceiver(userModeReceiver, userModeFilter);

        //记录当前热启动app的时间点
        BaseApp.openAdAppHotStart = true;
        BaseApp.openAdAppStartTime = System.currentTimeMillis();

    }

    /**
     * Same first-launch job setup that onCreate performs inline: cancel job 10002, then, if the
     * keyboard is listed and default, reset key_un_input, schedule the job and start the service;
     * it does nothing when this is not a first launch.
     */
    private void scheduleUnInputJobIfFirstLaunch() {
        App.getInstance();
        boolean firstLanuchApp = BaseApp.checkIsFirstLaunchApp();
        if (!firstLanuchApp) {
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int jobId = 10002;
        if (jobScheduler != null) {
            jobScheduler.cancel(jobId);
        }
        boolean hinList = BasePermissionUtils.checkInList(this);
        boolean checkIsDef = BasePermissionUtils.checkIsDefault(this);
        if (hinList && checkIsDef) {
            try {
                SPUtils.put(BaseApp.getContext(), "key_un_input", 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    JobScheduler jobScheduler1 = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    if (jobScheduler1 != null) {
                        jobScheduler1.cancel(jobId);
                        ComponentName componentName = new ComponentName(this, JobUnInputService.class);
                        android.app.job.JobInfo.Builder builder = new android.app.job.JobInfo.Builder(jobId, componentName);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            builder.setMinimumLatency(5 * 60 * 1000);
                            builder.setBackoffCriteria(5 * 60 * 1000, 0);
                        } else {
                            builder.setPeriodic(5 * 60 * 1000);
                        }
                        builder.setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY);
                        builder.setRequiresDeviceIdle(false);
                        jobScheduler1.schedule(builder.build());
                    }
                }
                Intent intent = new Intent(this, JobUnInputService.class);
                startService(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unconditional form of the job setup: replaces job 10002 with the same 5-minute timing,
     * without the keyboard checks, without resetting key_un_input and without starting the
     * service; returns quietly if no scheduler is available.
     */
    private void scheduleUnInputJob() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int jobId = 10002;
        if (jobScheduler == null) {
            return;
        }
        jobScheduler.cancel(jobId);
        ComponentName componentName = new ComponentName(this, JobUnInputService.class);
        android.app.job.JobInfo.Builder builder = new android.app.job.JobInfo.Builder(jobId, componentName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(5 * 60 * 1000);
            builder.setBackoffCriteria(5 * 60 * 1000, 0);
        } else {
            builder.setPeriodic(5 * 60 * 1000);
        }
        builder.setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresDeviceIdle(false);
        jobScheduler.schedule(builder.build());
    }

    /**
     * Counts a click for launches by the int extra type; values other than 10001 and 10002,
     * including the default -1 when the extra is missing, count nothing.
     */
    private static void countIntentClick(Intent intent) {
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra("type", -1);
        if (type == 10001) {
            CountUtil.doClick(8, 2504);
        }

        if (type == 10002) {
            CountUtil.doClick(8, 2506);
        }
    }

    /**
     * Refills taskQueue with the same steps and conditions as onCreate, dropping anything still
     * pending, and runs it again from the first step.
     */
    private void rebuildTaskQueue() {

        taskQueue.clear();

        taskQueue.add(new NecessaryPermissionRunnable());
        taskQueue.add(new MainRefreshRunnable());
        taskQueue.add(new UpdateRunnable());
        taskQueue.add(new XiaomiPermissionRunnable());
        taskQueue.add(new ExpressionTypeChooseRunnable());
        taskQueue.add(new ClearCacheRunnable());
        taskQueue.add(new fetchConfigRunnable());
        taskQueue.add(new FetchAdConfigRunnable());
        if (DateUtils.isTomorrow()) {
            SPUtils.putInt(this, "key_cash_auto_start_earn_money_count", 0);
            CashCPCHelper.getInstance().setPreloadComplete(false);
        }
        if (ConfigUtils.appAdWindowSwitch() && HomeAdHelper.getInstance().shouldShowToday()) {
            taskQueue.add(new FetchMdSignInfoRunnable());
        }
        taskQueue.add(new CheckUploadLimitRunnable());
        taskQueue.add(new FetchSecretToggleRunnable());
        taskQueue.add(new DownloadTTFRunnable());

        executeNextTask();
    }

    /**
     * Asks the community presenter for the unread count and rebroadcasts it as a
     * RefreshCommunityMessageEvent, which onRefreshCommunityMessage here turns into the badge on
     * tab slot 1. The result must be an Integer for the cast; failures are ignored and leave the
     * badge as it is.
     */
    final void refreshUnreadCount() {
        new CommunityCommonPresenter().loadUnreadNum(this, new IGetResultListener() {
            @Override
            public void success(Object o) {
                // The request can finish after the activity is gone, so the event is dropped then.
                if (isDestroyed) {
                    return;
                }
                EventBus.getDefault().post(new RefreshCommunityMessageEvent((Integer) o));
            }

            @Override
            public void fial(Object o) {
            }
        });
    }

    /**
     * Sends up to three show counts from BaseApp's static start flags. A cold start (isStartHot
     * false) reports opentype 0 with guideStartTime and clears isStartApp; a pending exitInput
     * flag is consumed once and reported with inputStartTime; and every call reports the time
     * since BaseApp.startTime, e.g. a startTime 2000 ms ago gives "2000".
     */
    private static void reportOpenCount() {

        Map<String, String> hashMap = new HashMap<>();
        if (!BaseApp.isStartHot) {
            hashMap.put("opentype", "0");
            hashMap.put("time", "" + BaseApp.guideStartTime);
            BaseApp.isStartApp = false;
            CountUtil.doShow(8, 2126, hashMap);
        }

        if (BaseApp.exitInput) {
            BaseApp.exitInput = false;
            Map<String, String> hashMap1 = new HashMap<>();
            if (BaseApp.isStartHot) {
                //热启动
                hashMap1.put("opentype", "1");
            } else {
                //冷启动
                hashMap1.put("opentype", "0");
            }
            hashMap1.put("time", "" + BaseApp.inputStartTime);
            CountUtil.doShow(8, 2124, hashMap1);
        }

        Map<String, String> hashMap2 = new HashMap<>();
        if (BaseApp.isStartHot) {
            //热启动
            hashMap2.put("opentype", "1");
        } else {
            //冷启动
            hashMap2.put("opentype", "0");
        }
        hashMap2.put("time", (System.currentTimeMillis() - BaseApp.startTime) + "");
        CountUtil.doShow(8, 2125, hashMap2);
    }


    /**
     * Builds the same pages, tab views, center button and two-way sync as initViews, without the
     * delayed push handling. addTab appends, so the five-slot layout described there assumes the
     * TabLayout holds no tabs yet.
     */
    private void setupTabs() {
        // 构建底部tab项
        tabs.clear();
        tabs.add(new ExpressionSquareTab());
        tabs.add(new CommunityTab());
        tabs.add(new WelfareTab());
        tabs.add(new MeTab());

        viewPager.setOffscreenPageLimit(4);
        List fragments = new LinkedList<>();
        for (IHomeTab tab : tabs) {
            fragments.add(tab.createFragment());
        }
        if (fragmentAdapter == null) {
            fragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(fragmentAdapter);
        fragmentAdapter.fragments.clear();
        fragmentAdapter.fragments.addAll(fragments);
        fragmentAdapter.notifyDataSetChanged();

        viewPager.setCurrentItem(0, false);
        // Reads the current intent, so a new intent must be stored with setIntent first if page 0
        // should see it.
        dispatchIntentToTab(getIntent(), 0);
        for (int i = 0; i < tabs.size(); i++) {
            HomeTabView tabView = new HomeTabView(this);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
            tabs.get(i).setupTab(tabView);
        }
        // 添加中间的项
        TabLayout.Tab centerTab = tabLayout.newTab();
        CenterTabView centerTabView = new CenterTabView(this);
        centerTab.setCustomView(centerTabView);
        centerTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                selectTab(2);
            }
        });
        tabLayout.addTab(centerTab, 2);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Same slot-to-page shift as in initViews: slot 4 maps to page 3, slots 2 and 3
                // both to page 2.
                int page = tab.getPosition() > 2 ? tab.getPosition() - 1 : tab.getPosition();
                if (viewPager.getCurrentItem() != page) {
                    viewPager.setCurrentItem(page);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int tabIndex = position >= 2 ? position + 1 : position;
                if (tabLayout.getSelectedTabPosition() != tabIndex) {
                    selectTab(tabIndex);
                }
            }
        });
    }

    /**
     * Finds the views, disables swiping and builds the four pages with a fifth center slot in the
     * tab bar. Slots and pages differ by one past the middle: slots 0 1 2 3 4 show pages 0 1 2 2
     * 3, because slot 2 is the center button and slot 3 is the welfare tab. It then schedules a
     * second run of the push-intent handling.
     */
    @Override
    public void initViews() {
        // 状态栏黑色字体
        setStatusbarDarkMode();

        viewPager = (SwipeControlViewPager) findViewById(R.id.vp_home);

        subjectBubbleView = findViewById(R.id.id_subject_view);
        makeExpressionBubbleView = findViewById(R.id.id_make_expression_bubble);

        viewPager.setSwipeEnable(false);
        tabLayout = (TabLayout) findViewById(R.id.tl_home);
        // Height 0 hides the selection underline under the tabs.
        tabLayout.setSelectedTabIndicatorHeight(0);

        // 构建底部tab项
        tabs.clear();
        tabs.add(new ExpressionSquareTab());
        tabs.add(new CommunityTab());
        tabs.add(new WelfareTab());
        tabs.add(new MeTab());

        // With four pages, a limit of 4 keeps all of them alive, so no page fragment is torn down
        // when moving between tabs.
        viewPager.setOffscreenPageLimit(4);
        List fragments = new LinkedList<>();
        for (IHomeTab tab : tabs) {
            fragments.add(tab.createFragment());
        }
        if (fragmentAdapter == null) {
            fragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager());
        }
        // The adapter is created once and refilled; its fragments list is replaced before
        // notifyDataSetChanged so the pager sees exactly the four new fragments.
        viewPager.setAdapter(fragmentAdapter);
        fragmentAdapter.fragments.clear();
        fragmentAdapter.fragments.addAll(fragments);
        fragmentAdapter.notifyDataSetChanged();

        viewPager.setCurrentItem(0, false);
        // Passes the launch intent's feed extra to page 0 before the user picks any tab.
        dispatchIntentToTab(getIntent(), 0);
        // Adds one HomeTabView per page in page order and lets each IHomeTab fill its own view; at
        // this point slots 0 to 3 still match pages 0 to 3.
        for (int i = 0; i < tabs.size(); i++) {
            HomeTabView tabView = new HomeTabView(this);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
            tabs.get(i).setupTab(tabView);
        }
        // 添加中间的项
        TabLayout.Tab centerTab = tabLayout.newTab();
        // The center button is inserted at slot 2, pushing welfare and me to slots 3 and 4.
        // Clicking it moves to page 2, the listener below first selects slot 3, and the following
        // selectTab(2) leaves slot 2 selected.
        CenterTabView centerTabView = new CenterTabView(this);
        centerTab.setCustomView(centerTabView);
        centerTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                selectTab(2);
            }
        });
        tabLayout.addTab(centerTab, 2);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Slot to page: positions above 2 shift down by one, e.g. slot 3 gives page 2 and
                // slot 4 gives page 3, while the center slot 2 also gives page 2. The equality
                // check stops the pager and tab listeners from calling each other back and forth.
                int page = tab.getPosition() > 2 ? tab.getPosition() - 1 : tab.getPosition();
                if (viewPager.getCurrentItem() != page) {
                    viewPager.setCurrentItem(page);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page to slot: pages 2 and 3 shift up to slots 3 and 4, so paging to 2 highlights
                // welfare rather than the center button; the check avoids reselecting the slot
                // already chosen.
                int tabIndex = position >= 2 ? position + 1 : position;
                if (tabLayout.getSelectedTabPosition() != tabIndex) {
                    selectTab(tabIndex);
                }
            }
        });
        // Runs handlePushIntent on the launch intent again after 300 ms, so the isFromPush switch
        // to page 2 and the click count happen once the pages and tabs above exist.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                handlePushIntent(getIntent());
            }
        }, 300);

    }

    /**
     * Shows the community page; page 1 and slot 1 coincide because the shift only starts after the
     * center slot.
     */
    private void selectCommunityTab() {
        viewPager.setCurrentItem(1);
        selectTab(1);
    }

    /**
     * Opens the home page with the given feed in view mode 1; the selectTab(0) here repeats what
     * openHomeFeedWithMode already does.
     */
    public final void openHomeFeed(int feedType) {
        openHomeFeedWithMode(feedType, 1);
        selectTab(0);
    }

    public final void openHomeFeedWithMode(int feedType, int viewMode) {
        // The fragment at page 0 is cast to HomeV2Fragment without a check, so page 0 must hold
        // one; feedType and viewMode go straight to switchTabWithFeed.
        viewPager.setCurrentItem(0);
        ((HomeV2Fragment) fragmentAdapter.getItem(0)).switchTabWithFeed(feedType, viewMode);
        selectTab(0);
    }

    /**
     * Selects by TabLayout slot, not by page, so callers pass 3 for welfare and 4 for me. Does
     * nothing before tabLayout exists, for an index with no tab, or when that slot is already
     * selected, which keeps the selection listener from firing again.
     */
    public final void selectTab(int tabIndex) {
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        }
    }

    /**
     * Users not in complete user mode are sent to the basic-mode guide and this activity finishes,
     * skipping push and route handling. Otherwise the push flag is applied and MainRouter gets the
     * intent to open whatever module it names.
     */
    private void handleLaunchIntent(Intent intent) {
        UserModeUtils.refreshUserMode(getApplicationContext());
        boolean isCompleteMode = UserModeUtils.isCompleteUserMode(getApplicationContext());
        if (!isCompleteMode) {
            Intent i = new Intent();
            i.setClass(this, BasicUserModeGuideActivity.class);
            startActivity(i);
            finish();
            return;
        }
        handlePushIntent(intent);
        MainRouter.route(intent, this);
    }

    /**
     * An isFromPush extra jumps to page 2, which the page listener shows as slot 3. A null intent
     * skips the jump but is still passed to countIntentClick, which ignores it.
     */
    private void handlePushIntent(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("isFromPush", false)) {
                viewPager.setCurrentItem(2);
            }
        }
        countIntentClick(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A value of 2 in intent_form_keyboard_feeds (default 1) only refreshes page 0's feed and
        // stores this intent as the current one; any other value goes through the full launch
        // handling, which can finish the activity and leaves getIntent on the old intent.
        int from = intent.getIntExtra("intent_form_keyboard_feeds", 1);
        if (from == 2) {
            setIntent(intent);
            viewPager.setCurrentItem(0);
            dispatchIntentToTab(intent, 0);
        } else {
            handleLaunchIntent(intent);
        }
    }

    @Override
    public void initData() {
        // Integer math on the screen width: a fifth plus a tenth, the midpoint of the second
        // fifth. For a 1080 px screen this is 216 + 108 = 324.
        int offsetScreenX = DisplayUtil.screenWidthPx / 5 + (DisplayUtil.screenWidthPx / 5 / 2);
        // The subject bubble is tried first; the make-expression bubble appears only when the
        // subject bubble reports that it will not show.
        subjectBubbleView.showView(this, offsetScreenX, new SubjectBubbleView.ShowCallback() {
            @Override
            public void onNotShow() {
                makeExpressionBubbleView.show();
            }
        });
    }

    /**
     * Every resume checks again that the keyboard is in the enabled list and set as default; if
     * either check fails the user is sent to InputMethodGuideActivity and this activity finishes.
     * Any throwable, including one from super.onResume, is swallowed.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            boolean hinList = BasePermissionUtils.checkInList(this);
            boolean checkIsDef = BasePermissionUtils.checkIsDefault(this);
            if (hinList && checkIsDef) {
            } else {
                Intent intent = new Intent(this, InputMethodGuideActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Clears the first-launch state, releases the share and dialog helpers, unregisters from
     * EventBus and the broadcast, and empties taskQueue so callbacks arriving later run no step.
     * tabs becomes null, so code that may run afterwards must not read it unguarded.
     */
    @Override
    public void onDestroy() {
        App.getInstance();

        boolean firstLanuchApp = BaseApp.checkIsFirstLaunchApp();
        if (firstLanuchApp) {
            SPUtils.put(this, "FIRST_LANUCH_APP", false);
        }
        ShareManager.getInstance().onDestory(this);

        if (tabs != null) {
            tabs.clear();
        }
        tabs = null;
        PublicDialogUtils.getInstance().onDestory();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        taskQueue.clear();
        if (userModeReceiver != null) {
            unregisterReceiver(userModeReceiver);
            userModeReceiver = null;
        }
        if (null != subjectBubbleView) {
            subjectBubbleView.setDestroy(true);
        }
        super.onDestroy();
    }

    /**
     * This screen draws its own layout: no title bar, no title buttons, not full screen, and the
     * title button callbacks do nothing.
     */
    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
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
        return false;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    /**
     * Only the settings request code matters here; coming back from that screen lets the next
     * startup step run, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTINGS) {
            executeNextTask();
        }
    }

    /**
     * Shows the two-permission dialog only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE
     * are missing; with one or none missing it moves straight to the next step without asking.
     * Because the list then holds phone state at index 0 and storage at index 1, the index
     * removals below pick the right single permission.
     */
    private void requestPhoneStoragePermission() {
        List<String> permissionsTodo = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsTodo.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsTodo.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsTodo.size() == 2) {
            PermissionSplitDialog.Builder builder = new PermissionSplitDialog.Builder();
            builder.setTitle("为了保证更好的使用体验\n需要向您申请如下权限");
            builder.setLeftBtnTitle("退出").setRightBtnTitle("同意").setLineOneMsg("设备权限").setLineOneDes("用于保证使用安全并与设备进行匹配")
                    .setLineTwoMsg("存储权限").setLineTwoDes("用于保存表情、词库和键盘皮肤等资源")
                    .setToastTxt("需要勾选设备权限和存储权限")
                    .setOnBtnClickListener(new PermissionSplitDialog.OnBtnClickListener() {
                        @Override
                        public void onLeftClickListener() {
                            // Declining still continues the chain; the event posted first is the
                            // same one a phone-state denial produces in
                            // onRequestPermissionsResult.
                            EventBus.getDefault().post(new LocationEvent(2, false));
                            executeNextTask();
                        }

                        @Override
                        public void onRightClickListener(boolean deviceChecked, boolean storageChecked) {
                            // Both boxes: request both. Device only: drop index 1 and request
                            // READ_PHONE_STATE. Storage only: drop index 0 and request
                            // WRITE_EXTERNAL_STORAGE. Neither: nothing is requested and nothing
                            // here advances the chain; after a request, onRequestPermissionsResult
                            // continues it.
                            if (deviceChecked && storageChecked) {
                                String[] permissions = new String[permissionsTodo.size()];
                                permissionsTodo.toArray(permissions);
                                requestPermissions(permissions, REQUEST_CODE_PHONE_STORAGE);
                            } else if (deviceChecked) {
                                String[] permission = new String[1];
                                permissionsTodo.remove(1);
                                permissionsTodo.toArray(permission);
                                requestPermissions(permission, REQUEST_CODE_PHONE_STORAGE);
                            } else if (storageChecked) {
                                String[] permission = new String[1];
                                permissionsTodo.remove(0);
                                permissionsTodo.toArray(permission);
                                requestPermissions(permission, REQUEST_CODE_PHONE_STORAGE);
                            }
                            CountUtil.doCount(getApplicationContext(), 7, 408, null);
                        }

                        @Override
                        public void onOkClickListener() {
                        }
                    }).build(this);
            // Recorded as soon as the dialog is built, before the user answers.
            SPUtils.put(this, phoneStoragePermissionTipKey, true);
        } else {
            executeNextTask();
        }
    }

    /**
     * Same two checks as onResume: the keyboard must be both in the enabled list and the default.
     */
    private boolean isKeyboardReady() {
        boolean inList = BasePermissionUtils.checkInList(this);
        boolean checkIsDef = BasePermissionUtils.checkIsDefault(this);
        return inList && checkIsDef;
    }

    /**
     * Opens the input-method guide and closes this screen, as onResume does when the checks fail.
     */
    private void goToInputGuide() {
        Intent intent = new Intent(this, InputMethodGuideActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Hides the subject bubble when asked; with shouldSaveCount set it first stores 100 as the
     * bubble count. Ignored if the view was never found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeSubjectBubbleView(SubjectBubbleEvent event) {
        if (event == null || subjectBubbleView == null) {
            return;
        }
        if (event.shouldSaveCount) {
            subjectBubbleView.saveKeySubjectBubbleCount(100);
        }
        if (subjectBubbleView.getVisibility() == View.VISIBLE) {
            subjectBubbleView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-arms the background-start permission dialog so the next XiaomiPermissionRunnable check
     * may show it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doShowOpenActivityPermission(ShowOpenPermissionEvent event) {
        canShowOpenPermissionDialog = true;
    }

    /**
     * 接收更新消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCommunityMessage(RefreshCommunityMessageEvent event) {
        if (event == null) {
            return;
        }
        if (isDestroyed) {
            return;
        }
        // Slot 1 is the community tab in both page and slot numbering, and the count goes to its
        // HomeTabView badge. The isDestroyed check comes first because tabs is null after
        // onDestroy.
        if (tabs.size() > 1) {
            TabLayout.Tab tab1 = tabLayout.getTabAt(1);
            if (tab1 != null) {
                View tabView = tab1.getCustomView();
                if (tabView instanceof HomeTabView) {
                    ((HomeTabView) tabView).setMessageText(event.count);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Phone and storage result: only a READ_PHONE_STATE denial counts as not granted, e.g.
        // phone granted and storage denied still gives true; an empty result array, as on an
        // interrupted request, also gives true. Either way the chain continues.
        if (requestCode == REQUEST_CODE_PHONE_STORAGE) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        // 只有勾选了设备权限才可以
                        granted = false;
                        break;
                    }
                }
            }
            EventBus.getDefault().post(new LocationEvent(2, granted));
            executeNextTask();
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            // Location result from the bottom tip button: any denial gives false plus a show
            // count; this does not touch the task chain.
            boolean granted = true;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                EventBus.getDefault().post(new LocationEvent(1, true));
            } else {
                EventBus.getDefault().post(new LocationEvent(1, false));
                CountUtil.doShow(19, 2100);
            }
        } else if (requestCode == REQUEST_CODE_PHONE_STATE) {
            // Phone state result from the same button: any denial gives false, with no show count
            // and no chain step.
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }
            EventBus.getDefault().post(new LocationEvent(2, granted));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen size can change with the configuration, so the cached display values are
        // recomputed; failures are ignored.
        try {
            DisplayUtil.initDisplay(this);
        } catch (Exception e) {
        }

    }

    /**
     * Builds a non-cancelable dialog from a custom layout whose buttons open this app's system
     * settings page or finish the activity. The custom view is set on the window after show, since
     * an AlertDialog installs its own content when first shown; the width is then set to 320.67 dp
     * converted by dip2pxRough.
     */
    private void showPermissionDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_permission_dialog, null);
        TextView tv = (TextView) v.findViewById(R.id.tvContent);
        TextView open = (TextView) v.findViewById(R.id.open_button);
        View quit = v.findViewById(R.id.quit_button);
        quit.setVisibility(View.VISIBLE);
        tv.setText(msg);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        CountUtil.doShow(getApplicationContext(), 7, 414, null);
        dialog.getWindow().setContentView(v);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                CountUtil.doCount(getApplicationContext(), 7, 415, null);
                // Opens the system app-details screen for this package; the dialog is already
                // dismissed, so nothing here reacts when the user comes back.
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(localIntent);
            }
        });
        quit.setOnClickListener(this::onQuitClicked);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DisplayUtil.dip2pxRough(320.67f);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Ignores repeat clicks once finishing has begun.
     */
    private void onQuitClicked(View v) {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Called back by MiitHelper with the device id, which is handed to InnoMain as an action/oaid
     * map and to the ad manager; nothing here checks it for null or empty.
     */
    @Override
    public void OnIdsAvalid(String oaid) {
        Map<String, Object> oaidMap = new HashMap<>();
        oaidMap.put("action", "oaid");
        oaidMap.put("oaid", oaid);
        InnoMain.changeValueMap(oaidMap);
        CatAdManagerHolder.getInstance().setOAid(oaid);
    }

    /**
     * Static, so it holds no reference to the activity; it recomputes the user mode from the
     * context it is given.
     */
    static class UserModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            UserModeUtils.refreshUserMode(context);
            if (UserModeUtils.isBasicUserMode(context)) {
                // 关掉所有的activity
                ActivityStack.getInstance().finishAll();
            }
        }
    }

    /**
     * Builds the bottom tip on the first event and reuses it after. The tip is hidden when
     * event.visible is true and shown when false, and event.position is stored as the permission
     * type the open button reads. Being sticky, it also receives a LocationEvent sent with
     * postSticky before registration, and findViewById needs the layout set by then.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void locationTip(LocationEvent event) {
        if (locationBottomTip == null) {
            locationBottomTip = findViewById(R.id.location_bottom_tip);
            locationBottomTip.findViewById(R.id.home_bottom_location_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 asks only for the location permissions still missing, under
                    // REQUEST_CODE_LOCATION, and asks nothing if both are held; type 2 asks for
                    // READ_PHONE_STATE under REQUEST_CODE_PHONE_STATE; any other type does
                    // nothing.
                    int openType = locationBottomTip.getPermissionType();
                    if (openType == 1) {
                        List<String> permissionsTodo = new ArrayList<>();
                        if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            permissionsTodo.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                        }
                        if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            permissionsTodo.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                        if (permissionsTodo.size() > 0) {
                            String[] permissions = new String[permissionsTodo.size()];
                            permissionsTodo.toArray(permissions);
                            ActivityCompat.requestPermissions(MainActivity.this, permissions, REQUEST_CODE_LOCATION);
                        }
                    } else if (openType == 2) {
                        String[] permissions = new String[]{android.Manifest.permission.READ_PHONE_STATE};
                        ActivityCompat.requestPermissions(MainActivity.this, permissions, REQUEST_CODE_PHONE_STATE);
                    }
                }
            });
        }
        locationBottomTip.setVisibility(event.visible ? View.GONE : View.VISIBLE);
        locationBottomTip.setPermissionType(event.position);
    }

    /**
     * Any FinishMainEvent posted while registered closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(FinishMainEvent finishMainEvent) {
        finish();
    }

    /**
     * Removes the head of taskQueue before running it, so a step calling this again always gets
     * the following one. Does nothing when the queue is null or empty, which is how the chain
     * ends.
     */
    final void executeNextTask() {
        if (taskQueue != null && taskQueue.size() > 0) {
            java.lang.Runnable r = taskQueue.remove(0);
            r.run();
        }
    }

    /**
     * Acts only on index 0: if that tab's fragment is a HomeV2Fragment, the intent's
     * intent_form_keyboard_feeds extra (default 1) goes in as the second argument of
     * switchTabWithFeed, with 0 as the first. The intent must not be null in that case, and
     * tabIndex must be below tabs.size().
     */
    void dispatchIntentToTab(Intent intent, int tabIndex) {
        if (tabs != null && tabs.size() > 0) {
            IHomeTab tab1 = tabs.get(tabIndex);
            if (tabIndex == 0) {
                if (tab1.createFragment() instanceof HomeV2Fragment) {
                    int feedType = intent.getIntExtra("intent_form_keyboard_feeds", 1);
                    ((HomeV2Fragment) tab1.createFragment()).switchTabWithFeed(0, feedType);
                }
            }
        }
    }

    /**
     * Same redirect as onResume, without its catch-all.
     */
    private void redirectToInputGuideIfNeeded() {
        boolean hinList = BasePermissionUtils.checkInList(this);
        boolean checkIsDef = BasePermissionUtils.checkIsDefault(this);
        if (hinList && checkIsDef) {
        } else {
            Intent intent = new Intent(this, InputMethodGuideActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * First step; it does no work and passes control straight on.
     */
    class NecessaryPermissionRunnable implements java.lang.Runnable {

        @Override
        public void run() {
            finishCurrentTask();
        }

        private void finishCurrentTask() {
            executeNextTask();
        }
    }


    /**
     * Skips the update check on a first launch. Otherwise the check goes to UpdateManager with a
     * MainCheckUpdateListener wrapping this runnable; run does not call executeNextTask on that
     * path, so the chain waits for that listener or another caller.
     */
    class UpdateRunnable implements java.lang.Runnable {
        final MainActivity activity = MainActivity.this;

        @Override
        public void run() {
            App.getInstance();
            boolean firstLanuchApp = BaseApp.checkIsFirstLaunchApp();
            if (firstLanuchApp) {
                finishCurrentTask();
                return;
            }
            checkAppUpdate();
        }

        private void checkAppUpdate() {
            UpdateManager.getInstance().checkUpdate(MainActivity.this, new MainCheckUpdateListener(this));
        }

        private void finishCurrentTask() {
            executeNextTask();
        }
    }

    /**
     * Offers the background-start permission dialog. checkXiaomiPermission shows it only when
     * OSUtils.isXiaoMi() is true, background start is not allowed, the activity is active, the
     * dialog is armed and none is showing; showXiaomiPermissionDialog applies the same tests
     * without the isXiaoMi one. In every other case the chain continues at once.
     */
    class XiaomiPermissionRunnable implements java.lang.Runnable {
        final MainActivity activity = MainActivity.this;

        /**
         * Dismissal, including the one from the settings button, clears the showing flag and
         * continues the chain, so the next step runs as the settings screen opens rather than
         * after the user returns.
         */
        private void onPermissionDialogDismissed(DialogInterface dialogInterface) {
            MainActivity.this.permissionDialogShowing = false;
            executeNextTask();
        }

        private void showXiaomiPermissionDialog() {
            if (!LifecycleUtils.isActive(MainActivity.this)) {
                finishCurrentTask();
                return;
            }
            if (canShowOpenPermissionDialog && !permissionDialogShowing && !OSUtils.canBackgroundStart(MainActivity.this)) {
                // Disarmed before showing, so another pass cannot open a second dialog until a
                // ShowOpenPermissionEvent arrives.
                canShowOpenPermissionDialog = false;
                View v = getLayoutInflater().inflate(R.layout.layout_show_permission, null);
                // Not cancelable, so back press does not close it; the only dismiss wired here is
                // the settings button.
                Dialog dialog = new android.app.AlertDialog.Builder(MainActivity.this).setView(v).setCancelable(false).show();
                CountUtil.doShow(7, 2103);
                permissionDialogShowing = true;
                dialog.setOnDismissListener((dialogInterface -> XiaomiPermissionRunnable.this.onPermissionDialogDismissed(dialogInterface)));
                v.findViewById(R.id.tv_go_setting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        // 打开应用设置页
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(localIntent);
                    }
                });
                CountUtil.doShow(MainActivity.this.getApplicationContext(), 7, 221);
            } else {
                finishCurrentTask();
            }
        }

        private void checkXiaomiPermission() {

            if (OSUtils.isXiaoMi() && !OSUtils.canBackgroundStart(MainActivity.this)) {
                if (!LifecycleUtils.isActive(MainActivity.this)) {
                    finishCurrentTask();
                    return;
                }
                if (canShowOpenPermissionDialog && !permissionDialogShowing && !OSUtils.canBackgroundStart(MainActivity.this)) {
                    // Disarmed here too; only a ShowOpenPermissionEvent re-arms it, so at most one
                    // dialog appears per arming.
                    canShowOpenPermissionDialog = false;
                    View v = getLayoutInflater().inflate(R.layout.layout_show_permission, null);
                    Dialog dialog = new android.app.AlertDialog.Builder(MainActivity.this).setView(v).setCancelable(false).show();
                    CountUtil.doShow(7, 2103);
                    permissionDialogShowing = true;
                    dialog.setOnDismissListener((dialogInterface -> XiaomiPermissionRunnable.this.onPermissionDialogDismissed(dialogInterface)));
                    v.findViewById(R.id.tv_go_setting).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                            // 打开应用设置页
                            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(localIntent);
                        }
                    });
                    CountUtil.doShow(MainActivity.this.getApplicationContext(), 7, 221);
                } else {
                    finishCurrentTask();
                }
            } else {
                finishCurrentTask();
            }
        }

        @Override
        public void run() {
            checkXiaomiPermission();
        }

        private void finishCurrentTask() {
            executeNextTask();
        }
    }

    /**
     * Runs only for a plain launch: the intent has no data URI and either has no extras or was
     * started with is_start_form_input_guide set. It then increments MAIN_LAUNCH_APP_COUNT and,
     * exactly on the third such launch, shows the type dialog if the config allows it and no type
     * is chosen yet; a stored 2 becomes 3 and may show it, a stored 3 becomes 4 and never does.
     * The chain does not wait for the dialog.
     */
    class ExpressionTypeChooseRunnable implements java.lang.Runnable {

        @Override
        public void run() {
            if (getIntent() != null && getIntent().getData() == null) {
                if (getIntent().getExtras() == null || getIntent().getExtras().getBoolean("is_start_form_input_guide", false)) {
                    // 触发类型选择
                    int count = SPUtils.getInt(MainActivity.this, "MAIN_LAUNCH_APP_COUNT", 0) + 1;
                    if (count == 3 && ConfigUtils.showExpressionTypeSelect()) {
                        if (!ExpressionTypeHelper.isExpressionTypeSelected(MainActivity.this)) {
                            new ClassificationDialog(MainActivity.this).show();
                        }
                    }
                    SPUtils.putInt(MainActivity.this, "MAIN_LAUNCH_APP_COUNT", count);
                }
            }
            executeNextTask();
        }
    }

    class ClearCacheRunnable implements java.lang.Runnable {

        @Override
        public void run() {
            long totalCacheSize = CacheUtil.getTotalCache(getApplicationContext());
            // 缓存超过200MB时清理
            if (totalCacheSize >= 209715200L) {
                CacheUtil.clearAllCache(getApplicationContext());
            }
            executeNextTask();
        }
    }

    /**
     * Loads the app config; a result that carries data triggers the mini-program entrance event.
     * The chain continues on success and on failure, and the skin phrase config fetch starts right
     * away without waiting for either.
     */
    class fetchConfigRunnable implements java.lang.Runnable {

        @Override
        public void run() {
            ConfigUtils.fetchConfig(MainActivity.this, new IGetResultListener() {
                @Override
                public void success(Object o) {
                    if (o instanceof AppConfig) {
                        if (((AppConfig) o).data != null) {
                            WxMiniProgramEntranceEvent.post2();
                        }
                    }
                    executeNextTask();
                }

                @Override
                public void fial(Object o) {
                    executeNextTask();
                }
            });
            SkinPhraseConfigUtils.fetchConfig(BaseApp.getContext());
        }
    }

    /**
     * Loads the ad config and continues on success or failure; only success broadcasts
     * RefreshConfigEvent.
     */
    class FetchAdConfigRunnable implements java.lang.Runnable {

        @Override
        public void run() {
            AdConfigUtil.fetchAdConfig(MainActivity.this, new IGetResultListener() {
                @Override
                public void success(Object o) {
                    EventBus.getDefault().post(new RefreshConfigEvent());
                    executeNextTask();
                }

                @Override
                public void fial(Object o) {
                    executeNextTask();
                }
            });
        }
    }

    /**
     * Shows the contact import guide when MAIN_LAUNCH_APP_COUNT is at least 4 and it has not been
     * shown; the chain then waits for the dialog to be dismissed. Otherwise, or once the activity
     * is destroyed, it continues at once.
     */
    class ImportContactRunnable implements java.lang.Runnable {

        @Override
        public void run() {
            // 导入通讯录引导
            if (!isDestroyed()) {
                if (SPUtils.getInt(MainActivity.this, "MAIN_LAUNCH_APP_COUNT", 0) >= 4 &&
                        !ImportContactGuideDialog.hasShown(MainActivity.this)) {
                    ImportContactGuideDialog dialog = new ImportContactGuideDialog(MainActivity.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            executeNextTask();
                        }
                    });
                    dialog.show();
                    ImportContactGuideDialog.markShown(MainActivity.this);
                    CountUtil.doShow(8, 2743);
                } else {
                    executeNextTask();
                }

            } else {
                executeNextTask();
            }
        }

    }

    /**
     * Posts MainRefreshEvent only if an earlier location check found a permission missing, then
     * continues.
     */
    class MainRefreshRunnable implements java.lang.Runnable {

        @Override
        public void run() {
            if (mainRefreshPending) {
                EventBus.getDefault().post(new MainRefreshEvent());
            }
            executeNextTask();
        }
    }

    /**
     * Requests one start-up ad for the act_appstartpop_1 position and continues at once when no
     * code is configured. When ads arrive, the first is shown in a HomeAdDialog and today is
     * marked as used; the chain continues from onAdsLoaded whether the list was empty or not,
     * without waiting for the dialog.
     */
    class FetchMdSignInfoRunnable implements java.lang.Runnable {

        @Override
        public void run() {
            String id = AdConfigUtil.getDefaultAdCodeByPosition("act_appstartpop_1");
            if (TextUtils.isEmpty(id)) {
                executeNextTask();
                return;
            }
            HomeAdHelper helper = HomeAdHelper.getInstance();
            HomeAdHelper.OnAdHomeViewClickListener adHomeViewClickListener = new HomeAdHelper.OnAdHomeViewClickListener() {
                @Override
                public void onAdsLoaded(List<BaseAdEntity> list) {
                    if (list != null && list.size() > 0) {
                        HomeAdHelper.getInstance().markShownToday(); //标识今天已经有过展示了！

                        HomeAdDialog dialog = new HomeAdDialog(MainActivity.this, list.get(0));
                        dialog.show();
                    }
                    executeNextTask();
                }
            };
            AdChannelBean mAdChannel = new AdChannelBean("6");
            mAdChannel.setDspPositionCode(id);
            AdRequestImpl adRequest = new AdRequestImpl(BaseApp.getContext(), mAdChannel);
            adRequest.requestAd(new HomeAdHelper.HomeAdRequestListenerImpl(helper, adHomeViewClickListener));
        }
    }

    /**
     * Skips the request when key_my_upload_switch_status is already true. Otherwise the server's
     * three toggles are mapped by position: index 0 to key_my_upload_switch, 1 to the
     * make-expression key and 2 to the upload-expression key. Any other list size, a null list, an
     * unexpected response type or a failure stores false in all three; a two-item list turns all
     * of them off. The chain continues in each case.
     */
    class FetchSecretToggleRunnable implements java.lang.Runnable {

        @Override
        public void run() {
            boolean uploadSwitchStatus = SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_status", false);
            if (uploadSwitchStatus) {
                executeNextTask();
                return;
            }
            CQRequestTool.getPrivacyImage(BaseApp.getContext(), PrivacyResponse.class, new NetUtils.OnGetNetDataListener<Object>() {
                @Override
                public void onSuccess(Object response) {
                    if (response instanceof PrivacyResponse) {
                        List<PrivacyBean> privacyBeans = ((PrivacyResponse) response).data;
                        if (privacyBeans != null && privacyBeans.size() == 3) {
                            PrivacyBean bean0 = privacyBeans.get(0);
                            boolean uploadSwitch = bean0.isToggleOn();
                            SPUtils.put(BaseApp.getContext(), "key_my_upload_switch", uploadSwitch);

                            PrivacyBean bean1 = privacyBeans.get(1);
                            boolean uploadSwitchMakeExpression = bean1.isToggleOn();
                            SPUtils.put(BaseApp.getContext(), "key_my_upload_switch_make_expression", uploadSwitchMakeExpression);

                            PrivacyBean bean2 = privacyBeans.get(2);
                            boolean uploadSwitchUploadExpression = bean2.isToggleOn();
                            SPUtils.put(BaseApp.getContext(), "key_my_upload_switch_upload_expression", uploadSwitchUploadExpression);
                        } else {
                            SPUtils.put(BaseApp.getContext(), "key_my_upload_switch", false);
                            SPUtils.put(BaseApp.getContext(), "key_my_upload_switch_make_expression", false);
                            SPUtils.put(BaseApp.getContext(), "key_my_upload_switch_upload_expression", false);
                        }
                    } else {
                        SPUtils.put(BaseApp.getContext(), "key_my_upload_switch", false);
                        SPUtils.put(BaseApp.getContext(), "key_my_upload_switch_make_expression", false);
                        SPUtils.put(BaseApp.getContext(), "key_my_upload_switch_upload_expression", false);
                    }
                    executeNextTask();
                }

                @Override
                public void onFail(int errorCode, String errorMsg, Object response) {
                    SPUtils.put(BaseApp.getContext(), "key_my_upload_switch", false);
                    SPUtils.put(BaseApp.getContext(), "key_my_upload_switch_make_expression", false);
                    SPUtils.put(BaseApp.getContext(), "key_my_upload_switch_upload_expression", false);
                    executeNextTask();
                }

                @Override
                public HttpParams onParams(HttpParams httpParams) {
                    return httpParams;
                }
            });
        }
    }

    /**
     * Starts both font downloads, the animation image fetch and the unread count query, and
     * continues at once without waiting for any of them.
     */
    class DownloadTTFRunnable implements java.lang.Runnable {
        @Override
        public void run() {
            FontCacheUtil.downloadTTF(MainActivity.this.getApplicationContext());
            FontCacheUtil.downloadHappyTTF(MainActivity.this.getApplicationContext());

            // 获取 键盘联想词汇 动画图片地址
            SkinPhraseConfigUtils.fetchAnimateImg();

            // 查询消息未读数量
            new AlbumCommunityCommonPresenter().fetchUnreadCount(MainActivity.this);
            executeNextTask();
        }
    }

    /**
     * Code 2109, whether in a successful response or as the failure code, sets KEY_UPLOAD_LIME to
     * true; any other code sets it to false. A success whose response is not a BaseResponse leaves
     * the key as it was. The chain continues in every case.
     */
    class CheckUploadLimitRunnable implements java.lang.Runnable {

        @Override
        public void run() {
            CQRequestTool.uploadLimit(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public void onSuccess(Object response) {
                    if (response instanceof BaseResponse) {
                        if (((BaseResponse) response).getCode() == 2109) {
                            // 不可以上传图片
                            SPUtils.putBoolean(BaseApp.getContext(), UploadUtil.KEY_UPLOAD_LIME, true);
                        } else {
                            // 可以上传图片
                            SPUtils.putBoolean(BaseApp.getContext(), UploadUtil.KEY_UPLOAD_LIME, false);
                        }
                    }
                    executeNextTask();
                }

                @Override
                public void onFail(int errorCode, String errorMsg, Object response) {
                    if (errorCode == 2109) {
                        // 不可以上传图片
                        SPUtils.putBoolean(BaseApp.getContext(), UploadUtil.KEY_UPLOAD_LIME, true);
                    } else {
                        // 可以上传图片
                        SPUtils.putBoolean(BaseApp.getContext(), UploadUtil.KEY_UPLOAD_LIME, false);
                    }
                    executeNextTask();
                }

                @Override
                public HttpParams onParams(HttpParams httpParams) {
                    return httpParams;
                }
            });
        }
    }

    /**
     * Reports permission state without requesting anything. Without READ_PHONE_STATE it posts a
     * phone-state event and stops there; otherwise a missing coarse or fine location sets
     * mainRefreshPending and posts a false location event, and holding both posts a true one. run
     * and checkLocationPermission make the same checks, and each path continues the chain exactly
     * once.
     */
    class LocationPermissionRunnable implements java.lang.Runnable {

        private void checkLocationPermission() {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new LocationEvent(2, false));
                executeNextTask();
                return;
            }

            List<String> permissionsTodo = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsTodo.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsTodo.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissionsTodo.size() != 0) {
                mainRefreshPending = true;
                EventBus.getDefault().post(new LocationEvent(1, false));
                executeNextTask();
                return;
            }
            EventBus.getDefault().post(new LocationEvent(1, true));
            executeNextTask();
        }

        @Override
        public void run() {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new LocationEvent(2, false));
                executeNextTask();
                return;
            }

            List<String> permissionsTodo = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsTodo.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsTodo.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissionsTodo.size() != 0) {
                mainRefreshPending = true;
                EventBus.getDefault().post(new LocationEvent(1, false));
                executeNextTask();
                return;
            }
            EventBus.getDefault().post(new LocationEvent(1, true));
            executeNextTask();
        }
    }


}
