/*
 * Shows one phrase group: it fetches the group by id, fills the header (cover, name, description,
 * author, user count) and builds a tab strip plus a ViewPager with one RecyclerView page per
 * sub-bag. currentTabIndex is the shared selection that tab clicks, page swipes and refreshTabs
 * keep in step, and pageViews is indexed in the same order as phraseSubs. The bottom button either
 * adds the whole group to the keyboard through a request, or, when the selected tab is
 * user-created, saves that tab as a bag by creating or updating it. A lock button plays an ad
 * first and then adds the group. Edits on the editable tab set an unsaved flag that makes back
 * navigation ask whether to save. Sharing fetches the group again and hands that result to the
 * share dialog.
 */
package com.account.phrase;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.account.R;
import com.account.event.PhraseUsedEvent;
import com.account.modle.CreateBagResponse;
import com.account.phrase.share.PhraseShareUitl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.makeexpression.upload.dialog.IMDialog;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.event.RefreshContentEvent;
import common.support.model.BaseResponse;
import common.support.model.phrase.PhraseGroupData;
import common.support.model.phrase.PhraseSubData;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.phrase.OnPullPhraseShare;
import common.support.phrase.PhraseCustomManager;
import common.support.route.ARouterManager;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.dialog.PublicDialogUtils;
import common.support.widget.shadow.ShadowLayout;
import common.support.widget.text.DrawableCenterTextView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PhraseDetailActivity extends BaseActivity {
    /**
     * Intent extra holding the group id as a String. pullPhraseData parses it with
     * Integer.parseInt while no group has been loaded yet.
     */
    public static final String PHRASE_ID_EXTRA = "phraseId";

    private View authorLayout;
    private NetImageView authorAvatar;
    private TextView authorName;

    private PowerfulImageView coverImage;
    private TextView nameText;
    private TextView descText;
    private RecyclerView tabRecycler;
    private ViewPager pager;
    /**
     * Same list object as group.bags once bindGroupData runs, so the placeholder tab appended in
     * single mode and the sentinel rows added by buildPageViews change the loaded group itself.
     */
    List<PhraseSubData> phraseSubs;
    private PhraseGroupData group;
    /**
     * One prebuilt page per entry of phraseSubs, in the same order. The pager adapter and
     * refreshCurrentPage look pages up by tab index, so both lists must keep the same length.
     */
    private List<RecyclerView> pageViews;
    private PhraseDeTabAdapter tabAdapter;
    /**
     * Shared selected index for the tab strip and the pager. It starts at 0 and is changed by tab
     * clicks, page swipes and the single-mode preselection.
     */
    int currentTabIndex;
    /**
     * One-shot flag that lets refreshTabs record the show event for a user-created tab once.
     * initViews and each tab click re-arm it, and refreshTabs clears it.
     */
    private boolean tabShowPending;

    private TextView useButton;
    private DrawableCenterTextView lockButton;
    private TextView downloadCountText;
    private IAdvModel advModel;

    /**
     * The "0" default is overwritten by the intent extra in initData, which may be null.
     * bindGroupData and the load-failure path put "0" back before reporting.
     */
    private String fromSource = "0";
    private int where;
    /**
     * A value of 1 turns on single mode in bindGroupData: the tab strip is always shown, a user
     * tab is ensured, and that tab is preselected.
     */
    private int entryType = 0;
    /**
     * Preference key recording that the guide shown after a successful add has already appeared or
     * been dismissed.
     */
    private static final String USED_PHRASE_KEY_PREF ="used_phrase_key";

    private View usedGuide;
    private TextView guideButton;

    /**
     * Set by markEdited through the page adapters' change listeners. Cleared by a successful save
     * or by choosing discard. While true, back navigation opens the save dialog instead of
     * leaving.
     */
    private boolean hasUnsavedEdits;
    private ShadowLayout tabShadow;

    @Override
    public int getContentView() {
        return R.layout.layout_phrase_detail;
    }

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
    public void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedEdits) {
            showSaveDialog();
        } else {
            if (ABTestUtils.showAppFeeds() && TextUtils.equals(fromSource, "3")) {
                ARouterManager.gotoMainSelectFeeds();
            }
            // The result code is set before super.onBackPressed finishes the activity, so the
            // caller receives it.
            setResult(4608);
            super.onBackPressed();
        }
    }

    /**
     * List position the caller passed in, -1 when absent. It is sent back inside
     * RefreshContentEvent after a successful add.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(false);
    }

    @Override
    public void initViews() {
        position = getIntent().getIntExtra("position",-1);
        // Armed so that the first time a user-created tab is displayed, the show event is
        // recorded.
        tabShowPending = true;
        titleBar = findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        coverImage = findViewById(R.id.ivBigPhrase);
        nameText = findViewById(R.id.tvGrName);
        descText = findViewById(R.id.tvGrDes);
        tabRecycler = findViewById(R.id.tabRecycler);
        pager = findViewById(R.id.phrasePager);
        tabShadow = findViewById(R.id.tabShadowLayout);
        usedGuide = findViewById(R.id.usedGuide);
        guideButton = findViewById(R.id.guideBtnTry);

        setLeftIcon(R.mipmap.jd_white_back_icon);
        lockButton = findViewById(R.id.id_lock_tv);
        downloadCountText = findViewById(R.id.id_download_count_tv);
        // Horizontal tab layout with a slower smooth scroll. Speed is 150/densityDpi milliseconds
        // per pixel, so at 480 dpi that is about 0.31 ms per pixel and a 1000 px scroll takes
        // about 312 ms. This is only reached through scrollTabToCurrent, which refreshTabs posts
        // only after it has checked that tabAdapter exists.
        tabRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return 150f / displayMetrics.densityDpi;
                        }
                    };
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                    // Redraws the target tab so its selected look is updated while it scrolls into
                    // view.
                    tabAdapter.notifyItemChanged(position);
            }
        });
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing the guide saves the preference flag, so showUsedGuide keeps it hidden
                // from then on.
                usedGuide.setVisibility(View.GONE);
                SPUtils.put(BaseApp.getContext(),USED_PHRASE_KEY_PREF,true);
            }
        });

        authorLayout=   findViewById(R.id.authorLayout);
        authorAvatar = findViewById(R.id.id_author_avatar);
        authorName = findViewById(R.id.id_author_name);

        shareButton = findViewById(R.id.phrase_share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the group has loaded. If the storage-permission helper returns
                // true it has taken over the tap, so no fetch starts.
                if (group == null) {
                    return;
                }
                if (PermissionTipHelper.handleStoragePermission(PhraseDetailActivity.this, v)) {
                        return;
                }
                showLoadingDialog();
                // Fetches the group again with share set. The result goes to sharePhrase and is
                // not stored in group, so the header and tabs are left unchanged.
                pullPhraseData(true);

                Map<String, String> map = new HashMap<>();
                map.put("from", "0");
                common.support.utils.CountUtil.doClick(BaseApp.getContext(), 80, 2870, map);
            }
        });
        useButton = findViewById(R.id.phrase_use_button);
    }

    @Override
    public void initData() {
        advModel = new AdvModelImpl(this, 3);
        pageViews = new ArrayList<>();
        try {
            // May set fromSource to null when the extra is missing. Readers restore "0" before
            // using it.
            fromSource = getIntent().getStringExtra("from");
            where = getIntent().getIntExtra("where", 0);
            phraseId = getIntent().getStringExtra(PHRASE_ID_EXTRA);
            entryType = getIntent().getIntExtra("PHRASE_DETAIL_KEY_FROM", 0);
            // Without an id no request is made, so the page keeps its empty layout and the use and
            // lock buttons get no click listeners.
            if (TextUtils.isEmpty(phraseId)) {
                return;
            }
            showLoadingDialog();
            pullPhraseData(false);
        } catch (Exception e) {
        }

    }

    private String phraseId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code with RESULT_OK is handled like the ad being closed: the use button is
        // revealed and the group is added.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            onAdvDismissed();
        }
    }

    /**
     * Requires group to be non-null. It fills the header, decides whether the use or the lock
     * button is shown, builds the tabs and pages, and only at the end attaches the button
     * listeners.
     */
    private void bindGroupData() {
        phraseSubs = group.bags;
        coverImage.displayHolderImage(group.coverUrl, R.drawable.bg_topic_default, R.drawable.bg_topic_default);
        nameText.setText(group.name);
        descText.setText(group.description);
        boolean used = group.used != 0;
        useButton.setText(used ? "已添加" : "添加到键盘");
        useButton.setEnabled(!used);
        // Only a group that is not yet added and has an ad is locked. A used group or a group
        // without an ad shows the plain use button.
        if ( !used && group.hasAdv()) {
            useButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.VISIBLE);
        } else {
            useButton.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.GONE);
        }
        downloadCountText.setText(MessageFormat.format("{0}人正在使用", group.useCount));
        if (TextUtils.isEmpty(group.authorName)) {
            authorLayout.setVisibility(View.GONE);
        } else {
            authorAvatar.display(group.authorAvatar);
            authorName.setText(group.authorName);
            if (group.vipFlag == 1) {
                Drawable lvDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_lv_phrase);
                // Bounds are set by hand because setCompoundDrawables draws using the drawable's
                // current bounds. Without them the badge would have an empty size.
                lvDrawable.setBounds(0, 0, lvDrawable.getMinimumWidth(), lvDrawable.getMinimumHeight());
                authorName.setCompoundDrawablePadding(UIUtils.dipToPx(5));
                authorName.setCompoundDrawables(null, null, lvDrawable, null);
            }
            authorLayout.setVisibility(View.VISIBLE);
        }

        HashMap<String, String> exParams = new HashMap<>();
        String contentFmt = "%s/%s"; // name/id
        // The content field is "name/id". For example, a group named Greetings with id 12 gives
        // "Greetings/12".
        String extra = String.format(contentFmt, group.name, group.id);
        exParams.put("content", extra);

        if (TextUtils.isEmpty(fromSource)) {
            fromSource = "0";
        }
        exParams.put("from", fromSource);
        exParams.put("type", "" + where);
        CountUtil.doShow(80, 2849, exParams);

        // With no sub-bags the method stops here. No pager is built and no listener is attached to
        // the use or lock buttons.
        if (phraseSubs == null || phraseSubs.size() == 0) {
            tabShadow.setVisibility(View.GONE);
            return;
        }

        boolean single = false;
        if (entryType == 1) {
            this.tabShadow.setVisibility(View.VISIBLE);
            single = true;
        } else {
            // Outside single mode the tab strip is hidden when there is only one tab.
            this.tabShadow.setVisibility(phraseSubs.size() == 1 ? View.GONE : View.VISIBLE);
        }

        // With one tab outside single mode no tab adapter is created. tabAdapter then stays null,
        // so refreshTabs does nothing, isCurrentTabUserCreated returns false and getUserCreatedTab
        // returns null, which means the button always adds the whole group.
        if (phraseSubs.size() <= 1 && !single) {
            // 什么都不干惹
        } else {
            if (single) {
                //这里补一个新建栏
                boolean notFound = true;
                // An existing user tab is kept but its tab is marked not editable. Only when no
                // user tab exists is the placeholder appended at the end.
                for (PhraseSubData sub : phraseSubs) {
                    if (sub.isUserCreated()) {
                        notFound = false;
                        sub.isTabCanEdit = false;
                        break;
                    }
                }
                if (notFound) {
                    PhraseSubData newUserTab = new PhraseSubData();
                    newUserTab.name ="我的语弹";
                    newUserTab.isUserCreated =1;
                    newUserTab.isTabCanEdit =false;
                    phraseSubs.add(newUserTab);
                }
            }

            tabAdapter = new PhraseDeTabAdapter(phraseSubs);
            tabAdapter.setSelectedPosition(currentTabIndex);
            tabRecycler.setAdapter(tabAdapter);
            tabAdapter.setOnItemClickListener((adapter, view, position) -> onTabClick(adapter,view,position));
        }

        // Runs after the placeholder may have been appended, so there is one page for every tab.
        buildPageViews();
        pager.setAdapter(new PhraseViewPager());
        pager.setCurrentItem(currentTabIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the shared index and redraws the tabs, which keeps the strip and
                // the use button label in step with the pager.
                currentTabIndex = position;
                refreshTabs();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (single) {
            // 找到第一个自定义tab的位置
            int selectTarget = phraseSubs.size() -1;
            for (int i = 0; i < phraseSubs.size(); i++) {
                PhraseSubData sub = phraseSubs.get(i);
                if (sub.isUserCreated()) {
                    selectTarget = i;
                    break;
                }
            }
            currentTabIndex = selectTarget;
            refreshTabs();
            pager.setCurrentItem(currentTabIndex);
            // Refreshes the add row on the selected page 100 ms later, after the pager has
            // switched to that page.
            pager.postDelayed(this::refreshCurrentPage,100);
        }

        lockButton.setOnClickListener(this::onLockClick);
        useButton.setOnClickListener(this::onUseClick);
    }

    private void onTabClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the tab that is already selected does nothing, so the show event is not
        // re-armed.
        if (tabAdapter.getSelectedPosition() == position) {
            return;
        }

        try {
            // Re-armed so that moving onto a user-created tab records the show event again.
            tabShowPending = true;
            PhraseDetailActivity.this.currentTabIndex = position;
            new StringBuilder("tab click currentSelectedIndex:")
                    .append(PhraseDetailActivity.this.currentTabIndex);
            refreshTabs();
            pager.setCurrentItem(PhraseDetailActivity.this.currentTabIndex);
        } catch (Exception e) {

        }
    }

    private void refreshCurrentPage() {
        // Expects currentTabIndex to be a valid index into pageViews. That holds because pages are
        // built one per tab.
        RecyclerView phraseDetailPage = pageViews.get(currentTabIndex);
        RecyclerView.Adapter adapter = phraseDetailPage.getAdapter();
        if (adapter instanceof PhraseDetailAdapter) {
            PhraseDetailAdapter bindAdapter = (PhraseDetailAdapter) adapter;
            if (bindAdapter.addProvider != null) {
                bindAdapter.addProvider.refresh();
            }
        }
    }

    /**
     * Plays the ad. When it is closed, onAdvDismissed reveals the use button and adds the group.
     * The click is recorded whenever advModel exists, with type 1, while the use button records
     * type 0 under the same event ids.
     */
    private void onLockClick(View v) {
        if (advModel != null) {
            advModel.loadSkinAdv(this, 2, new IAdvModelCallback() {
                @Override
                public void onAdvDialogDismiss() {
                    onAdvDismissed();
                }
            });

            HashMap<String, String> exParams = new HashMap<>();
            String contentFmt = "%s/%s"; // name/id
            String extra = String.format(contentFmt, group.name, group.id);
            exParams.put("content", extra);
            exParams.put("type", "1");
            exParams.put("from", fromSource);
            exParams.put("where",""+where);
            CountUtil.doClick(80, 2850, exParams);
        }
    }

    private void onUseClick(View v) {
        addToKeyboard();

        HashMap<String, String> exParams = new HashMap<>();
        String contentFmt = "%s/%s"; // name/id
        String extra = String.format(contentFmt, group.name, group.id);
        exParams.put("content", extra);
        exParams.put("type", "0");
        exParams.put("from", fromSource);
        exParams.put("where",""+where);
        CountUtil.doClick(80, 2850, exParams);
    }

    private void addToKeyboard() {
        // On a user-created tab the button saves that bag instead. The group checks below apply
        // only to adding the whole group.
        if (isCurrentTabUserCreated()) {
            // 自己创建的栏：使用==保存
            saveCustomBag();
            return;
        }
        if (group == null) {
            return;
        }
        // A group already marked as used is not requested again.
        if (group.used == 1) {
            return;
        }

        CQRequestTool.usePhrasePackage(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("id", group.id);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                useButton.setText("已添加");
                // Marking the local group as used keeps refreshTabs showing the added label when
                // tabs change later.
                group.used = 1;
                useButton.setEnabled(false);

                showUsedGuide();
                EventBus.getDefault().post(new PhraseUsedEvent());

                HashMap<String, String> exParams = new HashMap<>();
                String contentFmt = "%s/%s"; // name/id
                String extra = String.format(contentFmt, group.name, group.id);
                exParams.put("content", extra);
                exParams.put("type", group.bindAdv + "");
                CountUtil.doClick(80, 3424, exParams);
                // Sends the caller's list position so the matching list item can refresh its
                // state.
                EventBus.getDefault().post(new RefreshContentEvent(3,position));
            }

            @Override
            public void onFail(int errNo, String errMsg, Object result) {
                ToastUtils.showSafeToast(BaseApp.getContext(), errMsg);
            }
        });
    }

    private void onAdvDismissed() {
        // The ad callback can arrive after the activity is destroyed. In that case the views are
        // not touched and no request is sent.
        if (isDestroyed) {
            return;
        }
        useButton.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.GONE);
        addToKeyboard();
    }

    private void showSaveDialog() {
        // The first button discards and leaves. The second button saves and stays on the page.
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog("提示", "是否保存当前编辑的内容", this, "否", "是", this::onDiscardClick, this::onSaveClick);

    }

    private void onDiscardClick(View view) {
        PublicDialogUtils.getInstance().dismissDialog();
        // Cleared before calling onBackPressed again, so the dialog does not reopen and the page
        // closes.
        hasUnsavedEdits = false;
        onBackPressed();
    }

    private void onSaveClick(View view) {
        saveCustomBag();

        PublicDialogUtils.getInstance().dismissDialog();
    }

    /**
     * Saves the editable tab as a bag. The last entry in texts is the add row appended by
     * buildPageViews, so size minus 1 is the real sentence count. For example, ["hi", add row]
     * gives 1 and passes, while only the add row gives 0 and shows the toast. An empty name is
     * also rejected.
     */
    private void saveCustomBag() {
        PhraseSubData customTab = getUserCreatedTab();
        if (customTab == null
                || customTab.texts == null
                || customTab.texts.size() - 1 <= 0
                || TextUtils.isEmpty(customTab.name)) {
            ToastUtils.showSafeToast(this, "请编辑内容");
            return;
        }


        HashMap<String, String> exParams = new HashMap<>();
        if (group!= null) {
            exParams.put("content", group.name);
        }else {
            exParams.put("content", "");
        }
        CountUtil.doClick(77, 3095, exParams);


        showLoadingDialog();
        // A tab with a non-zero id already exists on the server and is updated. Id 0 creates a new
        // bag. Both success paths store the returned bagId on the tab, so the next save is an
        // update.
        if (customTab.id != 0) {
            CQRequestTool.updateBag(BaseApp.getContext(), CreateBagResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
                @Override
                public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                    params.put("bagId", customTab.id);
                    params.put("bagName", customTab.name);
                    // subList leaves out the trailing add row, so only real sentences are sent.
                    params.put("bagTexts", customTab.texts.subList(0, customTab.texts.size() - 1));
                    params.put("bombId", group.id);
                    return params;
                }

                @Override
                public void onSuccess(Object result) {
                    hasUnsavedEdits = false;
                    dismissLoadingDialog();
                    if (result instanceof CreateBagResponse) {
                        CreateBagResponse data = (CreateBagResponse) result;
                        if (data.data != null && customTab != null) {
                            customTab.id = data.data.bagId;
                            IMDialog imDialog = new IMDialog(PhraseDetailActivity.this);
                            imDialog.show();
                        }
                    }

                }

                @Override
                public void onFail(int errNo, String errMsg, Object result) {
                    dismissLoadingDialog();
                    ToastUtils.showSafeToast(PhraseDetailActivity.this, errMsg);
                }
            });
        } else {
            CQRequestTool.createBag(BaseApp.getContext(), CreateBagResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
                @Override
                public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                    params.put("bagName", customTab.name);
                    params.put("bagTexts", customTab.texts.subList(0, customTab.texts.size() - 1));
                    params.put("bombId", group.id);
                    return params;
                }

                @Override
                public void onSuccess(Object result) {
                    hasUnsavedEdits = false;
                    dismissLoadingDialog();
                    if (result instanceof CreateBagResponse) {
                        CreateBagResponse data = (CreateBagResponse) result;
                        if (data.data != null && customTab != null) {
                            customTab.id = data.data.bagId;
                            IMDialog imDialog = new IMDialog(PhraseDetailActivity.this);
                            imDialog.show();
                        }
                    }
                }

                @Override
                public void onFail(int errNo, String errMsg, Object result) {
                    dismissLoadingDialog();
                    ToastUtils.showSafeToast(PhraseDetailActivity.this, errMsg);
                }
            });
        }
    }

    /**
     * Uses the loaded group's id when there is one, otherwise the parsed intent id. With share
     * false the result replaces group and is bound. With share true it is only shared.
     */
    private void pullPhraseData(final boolean share) {

        PhraseCustomManager.onPullPhraseDataBySelect(group != null ? group.id : Integer.parseInt(phraseId), new OnPullPhraseShare() {
            @Override
            public void onPullShareSuccess(PhraseGroupData groupData) {
                dismissLoadingDialog();
                // The loading dialog is dismissed first, then the result is dropped when the
                // activity is finishing so no views are updated.
                if (isFinishing()) {
                    return;
                }
                if (share) {
                    sharePhrase(groupData);
                } else {
                    group = groupData;
                    bindGroupData();
                }
            }

            @Override
            public void onPullShareFail(int errCode, String errMsg, Object object) {
                dismissLoadingDialog();
                ToastUtils.showToast(PhraseDetailActivity.this, errMsg);
                // A failed first load still records the page show event, with empty content.
                if (!share) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("content", "");
                    if (TextUtils.isEmpty(fromSource)) {
                        fromSource = "0";
                    }
                    map.put("type", "" + where);
                    map.put("from", fromSource);
                    CountUtil.doShow(80,2849,map);
                }
                // This error code closes the page.
                if(errCode == 2110){
                    finish();
                }
            }
        });

    }

    private void showUsedGuide(){
        // The flag is saved as soon as the guide is shown, so it appears only once even if its
        // button is never tapped.
        if(SPUtils.getBoolean(BaseApp.getContext(),USED_PHRASE_KEY_PREF,false)){
            usedGuide.setVisibility(View.GONE);
        }else{
            usedGuide.setVisibility(View.VISIBLE);
            CountUtil.doShow(80,2861);
            SPUtils.put(BaseApp.getContext(),USED_PHRASE_KEY_PREF,true);
        }
    }

    private View shareButton;

    /**
     * Before the share dialog opens, the first user-created bag is removed from the fetched data.
     * The loop breaks right after the removal, so removing by index while looping does not skip
     * entries.
     */
    private void sharePhrase(PhraseGroupData groupData) {
        if (groupData != null && groupData.bags != null && groupData.bags.size() > 0) {
            List<PhraseSubData> bags = groupData.bags;
            for (int i = 0; i < bags.size(); i++) {
                if (bags.get(i).isUserCreated() ) {
                    bags.remove(i);
                    break; // only one
                }
            }
        }
        PhraseShareUitl.showShareDialog(this, groupData, 0);
    }

    /**
     * Builds one page per sub-bag. A user-created bag is made editable and gets the add row
     * appended to its own texts list. That appended last entry is why saveCustomBag drops the
     * final item, so this must run only once for a given list.
     */
    private void buildPageViews() {
        for (int i = 0, l = phraseSubs.size(); i < l; i++) {
            RecyclerView recyclerView = new RecyclerView(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            PhraseDetailAdapter adapter;
            if (phraseSubs.get(i).isUserCreated()) {
                List<String> strings = new ArrayList<>();
                strings.add("添加句子|add");
                if (phraseSubs.get(i).texts == null) {
                    phraseSubs.get(i).texts = new ArrayList<>();
                }
                phraseSubs.get(i).isCanEdit=true;
                phraseSubs.get(i).texts.addAll(strings);
                adapter = new PhraseDetailAdapter(phraseSubs.get(i),phraseSubs.get(i).texts);
            } else {
                // Other bags pass their texts as they are, including null.
                adapter = new PhraseDetailAdapter(phraseSubs.get(i).texts);
            }
            recyclerView.setAdapter(adapter);
            pageViews.add(recyclerView);

            // Text edits and rows added through the add row both mark the page as having unsaved
            // edits.
            PhraseDetailAdapter.IChangeListener changeListener = this::markEdited;
            if (adapter.textProvider != null) {
                adapter.textProvider.changeListener = changeListener;
            }

            if (adapter.addProvider != null) {
                adapter.addProvider.changeListener = changeListener;
            }
        }
    }

    private void markEdited() {
        hasUnsavedEdits = true;
    }

    /**
     * The pages are the prebuilt RecyclerViews. Each one is added when instantiated and removed
     * when destroyed, and a page matches its object by identity.
     */
    class PhraseViewPager extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }

    /**
     * Does nothing when there is no tab strip. Otherwise it redraws the selection and posts the
     * scroll so it runs after the strip's pending layout. It then sets the button to save on a
     * user tab, or to the added or add label from group.used on other tabs.
     */
    final void refreshTabs() {
        if (tabAdapter == null) {
            return;
        }
        tabAdapter.setSelectedPosition(currentTabIndex);
        tabAdapter.notifyDataSetChanged();
        tabRecycler.post(this::scrollTabToCurrent);
        boolean userCreated = isCurrentTabUserCreated();
        if (userCreated) {
            useButton.setText("保存");
            useButton.setEnabled(true);
            if (tabShowPending) {
                tabShowPending = false;
                HashMap<String, String> map = new HashMap<>();
                // The show event's from value is "0" in single mode and "1" otherwise.
                if(entryType == 1){
                    map.put("from", "0");
                }else{
                    map.put("from", "1");
                }
                CountUtil.doShow(77, 3094, map);
            }
        } else {
            boolean used = group != null && group.used != 0;
            useButton.setText(used ? "已添加" : "添加到键盘");
            useButton.setEnabled(!used);
        }
    }

    private void scrollTabToCurrent() {
        tabRecycler.smoothScrollToPosition(currentTabIndex);
    }

    private boolean isCurrentTabUserCreated() {
        if (tabAdapter == null) {
            return false;
        }
        List<PhraseSubData> data = tabAdapter.getData();
        // An index outside the tab list counts as not user-created instead of throwing.
        if (currentTabIndex >= 0 && currentTabIndex < data.size()) {
            PhraseSubData sub = data.get(currentTabIndex);
            return sub.isUserCreated();
        }
        return false;
    }

    private PhraseSubData getUserCreatedTab() {
        if (tabAdapter == null) {
            return null;
        }
        List<PhraseSubData> data = tabAdapter.getData();
        // The current tab is returned when it is user-created, otherwise the first user-created
        // tab in the list. It returns null when there is none, or when there are no tabs
        // (tabAdapter is null).
        if (isCurrentTabUserCreated()) {
            return data.get(currentTabIndex);
        }
        for (PhraseSubData sub : data) {
            if (sub.isUserCreated()) {
                return sub;
            }
        }
        return null;
    }

}
