/*
 * Runs the withdrawal screen: the presenter loads the account summary, and onHomeData fills the
 * balance, the commit button text, the channel widget and the amount grid. The selected tier
 * (selectWithdrawal), the channel type and the latest cashHomeBean are shared state that every
 * refresh reads. Type 2 offers only tiers of at least 30, held in wxDataList; other types offer
 * the full list. A commit passes a login check, the daily count, the balance and a video
 * requirement. It then either plays an ad (request 257 returning OK leads to taskComplete) or
 * applies through the presenter. Nearly every completion path ends in loadHomeData, so onHomeData
 * runs again and redraws the screen.
 */
package com.brinotia.jb.combusiness.cash;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.cash.adapter.CashConfigAdapter;
import com.brinotia.jb.combusiness.cash.api.IBindListener;
import com.brinotia.jb.combusiness.cash.api.IChannelChangeListener;
import com.brinotia.jb.combusiness.cash.bean.CashHomeBean;
import com.brinotia.jb.combusiness.cash.bean.CashWithdrawalConfig;
import com.brinotia.jb.combusiness.cash.bean.TaskCompleteResponse;
import com.brinotia.jb.combusiness.cash.little.CashCPCHelper;
import com.brinotia.jb.combusiness.cash.presenter.CashPresenter;
import com.brinotia.jb.combusiness.cash.presenter.view.ICashView;
import com.brinotia.jb.combusiness.cash.superdouble.SuperDoubleHelper;
import com.brinotia.jb.combusiness.cash.superdouble.SuperDoubleTaskResultListener;
import com.brinotia.jb.combusiness.cash.view.CashChannelWidget;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.model.response.BindAccountResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.DateUtils;
import common.support.utils.DigitalUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.decoration.GridSpacingItemDecoration;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现页面
 */
public class CashActivity extends BaseMvpActivity<ICashView, CashPresenter> implements View.OnClickListener, ICashView {

    /**
     * Number of grid columns, used both by the layout manager and by the spacing decoration.
     */
    private static final int COLUMN = 3;

    private TextView amountView;
    private TextView noticeView;
    private TextView cashTextView;
    private TextView emptyTextView;
    private TextView makeMoneyView;
    private LinearLayout cashLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private CashConfigAdapter amountAdapter;
    private CashChannelWidget cashChannelWidget;

    /**
     * Current channel type. 2 selects the filtered list; any other value selects the full tier
     * list. It starts at 1, changes through channelChange and is passed to the channel widget on
     * each refresh.
     */
    private int type = 1;

    /**
     * Rebuilt on every home load. It stays null until the first onHomeData, so before then
     * setCashData does nothing for type 2.
     */
    private List<CashWithdrawalConfig> wxDataList;

    /**
     * Latest summary from the presenter, or null before the first load or after a null response.
     */
    private CashHomeBean cashHomeBean;
    /**
     * Chosen amount tier. initSelectData replaces it whenever its levelId is absent from the list
     * being shown.
     */
    private CashWithdrawalConfig selectWithdrawal;

    /**
     * Entry source read from the launching intent, 0 when absent, and reported in the page-show
     * statistic.
     */
    private int from;

    /**
     * Created lazily by showEarnMoneyAnim and set back to null by stopEarnMoneyAnim, so the next
     * show builds fresh animators.
     */
    private ObjectAnimator earnMoneyAnimX;
    private ObjectAnimator earnMoneyAnimY;

    @Override
    public int getContentView() {
        return R.layout.activity_cash;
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
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    public void titleBarRightClick() {
        ARouterManager.gotoCashListActivity(CashActivity.this);
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void initViews() {
        // When DateUtils.isTomorrow() reports true, the auto-start counter goes back to 0 so
        // autoGotoEarnMoney can fire again. The preload flag is also cleared, so the next petty
        // flow asks for a preload.
        if (DateUtils.isTomorrow()) {
            SPUtils.putInt(this, "key_cash_auto_start_earn_money_count", 0);
            CashCPCHelper.getInstance().setPreloadComplete(false);
        }
        setTitleText("提现");
        setRightText("提现记录");

        // The receiver registered here is unregistered in onDestroy; cashCpcListener routes task
        // and reward completion back into this screen.
        CashCPCHelper.getInstance().registerCpcReceiver(this);
        CashCPCHelper.getInstance().setCashCpcListener(cashCpcListener);

        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getIntExtra("key_cash_from", 0);
        }

        amountView = (TextView) findViewById(R.id.cash_top_amount);
        noticeView = (TextView) findViewById(R.id.cash_top_notice);
        makeMoneyView = (TextView) findViewById(R.id.cash_top_make_money);

        cashLayout = (LinearLayout) findViewById(R.id.cash_commit_layout);
        cashTextView = (TextView) findViewById(R.id.cash_commit_button);

        cashChannelWidget = (CashChannelWidget) findViewById(R.id.cash_channel);

        recyclerView = (RecyclerView) findViewById(R.id.cash_recycler_view);

        emptyLayout = (LinearLayout) findViewById(R.id.id_layout_empty_ll);
        // Default state: the commit row is shown and the empty notice hidden until setCashData
        // decides for type 2.
        emptyLayout.setVisibility(View.GONE);
        cashLayout.setVisibility(View.VISIBLE);
        emptyTextView = (TextView) findViewById(R.id.id_empty_data_tv);
        emptyTextView.setText("暂时没有微信可提现金额\n请选择支付宝提现");

        makeMoneyView.setOnClickListener(this);
        cashLayout.setOnClickListener(this);

        // canScrollVertically returns false, so the grid never scrolls vertically by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMN) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        recyclerView.setLayoutManager(layoutManager);
        // The 9dp gap is converted to pixels and applied between the COLUMN columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(COLUMN, DisplayUtil.dip2px(9), false));
        amountAdapter = new CashConfigAdapter(this, R.layout.item_cash_withdrawal_amount);
        recyclerView.setAdapter(amountAdapter);
        amountAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Object itemObject) {
                // A tap stores the tier as the selection and asks the adapter to mark that
                // levelId; a null item changes the selection but not the adapter.
                CashWithdrawalConfig configEntity = (CashWithdrawalConfig) itemObject;
                selectWithdrawal = configEntity;
                if (configEntity != null && amountAdapter != null) {
                    amountAdapter.updateItemStatus(configEntity.levelId, false);
                }
            }
        });

        cashChannelWidget.setChannelChangeListener(new IChannelChangeListener() {
            @Override
            public void onChange(int channel) {
                channelChange(channel);
            }
        });
        cashChannelWidget.setLoadingDialog(getLoadingDialog());

        // Page-show statistic carrying the entry source.
        Map<String, String> map = new HashMap<>();
        map.put("from", from + "");
        CountUtil.doShow(1, 3474, map);
    }

    @Override
    public void initData() {
        // onHomeData dismisses this dialog when the data arrives.
        showLoadingDialog();
        loadHomeData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopEarnMoneyAnim();
        CashCPCHelper.getInstance().unregisterCpcReceiver(this);
    }

    private CashCPCHelper.CashCpcListener cashCpcListener = new CashCPCHelper.CashCpcListener() {
        @Override
        public void taskComplete(String taskDetail, int taskType, double newRewardNum, boolean isGoldReward) {
            // A gold reward starts the petty flow again without the click statistic. Otherwise the
            // completion is reported with taskType 1, and a success toasts the returned taskMoney
            // converted by DigitalUtils.changeF2Y. onFail does nothing, so no reload happens on
            // failure.
            if (isGoldReward) {
                gotoPettyEarnMoney(false);
            } else {
                CQRequestTool.littleWithdrawTaskComplete(BaseApp.getContext(), TaskCompleteResponse.class,
                        new NetUtils.OnPostNetDataListener() {
                            @Override
                            public HashMap<String, Object> onParams(HashMap params) {
                                params.put("taskType", 1);
                                return params;
                            }

                            @Override
                            public void onSuccess(final Object object) {
                                TaskCompleteResponse taskCompleteResponse = (TaskCompleteResponse) object;
                                if (taskCompleteResponse != null && taskCompleteResponse.data != null) {
                                    ToastUtils.showCustomToast(BaseApp.getContext(), String.format("恭喜获得%s元！", DigitalUtils.changeF2Y(taskCompleteResponse.data.taskMoney)));
                                }
                                // Reloads even when the response or its data is null, so the
                                // balance is refreshed either way.
                                loadHomeData();
                            }

                            @Override
                            public void onFail(int code, String message, Object data) {
                            }

                        });
            }
        }

        @Override
        public void rewardComplete() {
            loadHomeData();
        }

    };

    @Override
    public void onHomeData(CashHomeBean cashHomeBean) {
        // The dialog is dismissed before the null check, so it closes even when no data arrives.
        // The field is overwritten even with null, and later taps then behave as if no counts
        // remain.
        dismissLoadingDialog();
        this.cashHomeBean = cashHomeBean;
        if (cashHomeBean != null && amountAdapter != null) {
            amountView.setText("￥" + DigitalUtils.changeF2Y(cashHomeBean.moneyBalance));
            if (!TextUtils.isEmpty(cashHomeBean.earnMoneyText)) {
                noticeView.setText(cashHomeBean.earnMoneyText);
            }

            // A count of 0 offers immediate withdrawal; a count of 2 reads "观看2次视频可提现".
            if (cashHomeBean.withdrawVideoCount == 0) {
                cashTextView.setText("立即提现");
            } else {
                cashTextView.setText(String.format("观看%d次视频可提现", cashHomeBean.withdrawVideoCount));
            }

            cashChannelWidget.setData(cashHomeBean.withdrawUsePartnerList, type, bindListener);

            // The label tracks whether either earning count remains; onClick uses the same counts
            // to decide what a tap does.
            if (this.cashHomeBean.earnMoneyCount > 0 || this.cashHomeBean.pettyWithdrawCount > 0) {
                makeMoneyView.setText("去赚现金");
            } else {
                makeMoneyView.setText("明天再来赚钱");
            }

            // initWxData must run before setCashData because type 2 reads wxDataList. The
            // animation is started or stopped from the fresh counts, and the auto-start check
            // comes last so it sees the finished screen.
            initWxData();
            setCashData();
            showEarnMoneyAnim();

            autoGotoEarnMoney();
        }
    }

    /**
     * Presenter callback after the ad task is recorded; reloading refreshes the remaining video
     * count on the button.
     */
    @Override
    public void taskComplete() {
        loadHomeData();
    }

    @Override
    public void cashSuccess() {
        // The reload's onHomeData closes the loading dialog that cashCommit opened. The statistic
        // is type 1 with the chosen amount.
        loadHomeData();
        ToastUtils.showCustomToast(BaseApp.getContext(),  "提现申请已提交，预计1～3个工作日审批到账\n可到提现记录查看状态");
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        if (selectWithdrawal != null) {
            map.put("num", selectWithdrawal.amount + "");
        }
        CountUtil.doClick(1, 3480, map);
    }

    @Override
    public void cashFail(int code, String message) {
        // No reload follows a failure, so the dialog is closed here. The statistic is type 2.
        dismissLoadingDialog();
        ToastUtils.showCustomToast(BaseApp.getContext(), message);
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        if (selectWithdrawal != null) {
            map.put("num", selectWithdrawal.amount + "");
        }
        CountUtil.doClick(1, 3480, map);
    }

    @Override
    public void adPlaySuccess() {
        // Reached from onActivityResult; the presenter records the watched video.
        if (mPresenter != null) {
            mPresenter.taskComplete();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == makeMoneyView) {
            // Earn-money count takes priority; the petty flow is used only when that count is 0.
            if (cashHomeBean != null && cashHomeBean.earnMoneyCount > 0) {
                gotoEarnMoney();
            } else if (cashHomeBean != null && cashHomeBean.pettyWithdrawCount > 0) {
                gotoPettyEarnMoney(true);
            } else {
                ToastUtils.showCustomToast(BaseApp.getContext(), "今日赚钱次数已用完");
            }
        } else if (v == cashLayout) {
            cashCommit();
        }
    }

    @Override
    protected CashPresenter createPresenter() {
        return new CashPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 257 with RESULT_OK calls adPlaySuccess; any other result is ignored.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            adPlaySuccess();
        }
    }

    private void loadHomeData() {
        if (mPresenter != null) {
            mPresenter.loadHomeData();
        }
    }

    private void cashCommit() {
        // A user not logged in by phone code only gets the login dialog. Success just reloads, so
        // the user must tap commit again.
        if (!UserUtils.isPhoneCodeLogin()) {
            LoginGuideDialog.showLoginDialog(this, 1, new LoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    loadHomeData();
                }

                @Override
                public void onLoginFail() {

                }
            });
            return;
        }

        // Checks run in order: a selection exists, the daily count, the balance, the video
        // requirement, the channel binding, then the apply call. Example: amount 3000 against
        // balance 1000 opens the "当前余额不足" dialog.
        if (selectWithdrawal != null && cashHomeBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("num", selectWithdrawal.amount + "");
            CountUtil.doClick(1, 3479, map);
            if (cashHomeBean.withdrawDailyCount <= 0) {
                ToastUtils.showCustomToast(BaseApp.getContext(), "今日提现次数已用完");
            } else if (selectWithdrawal.amount > cashHomeBean.moneyBalance) {
                String confirmText;
                // The button text depends on whether an earning run remains; the click handler
                // re-reads earnMoneyCount when tapped.
                if (cashHomeBean.earnMoneyCount == 0) {
                    confirmText = "知道了";
                } else {
                    confirmText = "立即赚钱";
                }
                PublicDialogUtils.getInstance().showOneButtonAlertDialogWithClose("当前余额不足", "", this, confirmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicDialogUtils.getInstance().dismissDialog();
                        if (cashHomeBean.earnMoneyCount > 0) {
                            gotoEarnMoney();
                        }
                    }
                });
            } else {
                // While videos are still required, a tap loads an ad instead of applying. After
                // the ad the screen reloads and nothing is submitted, so a later tap is needed.
                if (cashHomeBean.withdrawVideoCount > 0) {
                    if (mPresenter != null) {
                        mPresenter.loadAd(this);
                        CountUtil.doClick(1, 3478);
                    }
                } else {
                    // The binding check runs only on the direct apply path; an unbound channel
                    // gets the widget's message for the current type.
                    if (cashChannelWidget != null && !cashChannelWidget.isBindChannelType()) {
                        ToastUtils.showToast(this, cashChannelWidget.getUnBindMessage(type));
                        return;
                    }
                    if (mPresenter != null) {
                        showLoadingDialog();
                        // Sends the tier's levelId and the channel type currently shown in the
                        // widget.
                        mPresenter.cashApply(selectWithdrawal.levelId, cashChannelWidget.getCurrentCashChannelType());
                    }
                }
            }
        } else {
            // Also reached when cashHomeBean is null, even if a tier is selected.
            ToastUtils.showToast(this, "请选择提现金额");
        }
    }

    private IBindListener bindListener = new IBindListener() {
        @Override
        public void onBindSuccess(BindAccountResponse bindAccountResponse, int type) {
            // Reloads and toasts the widget's message for the bound type, with fixed text if the
            // widget is null.
            loadHomeData();
            ToastUtils.showCustomToast(BaseApp.getContext(), cashChannelWidget != null ? cashChannelWidget.getBindSuccessMessage(type) : "支付宝帐号已绑定");
        }

        @Override
        public void onBindFail(int type, String code, Object extra, int status) {
            // The toast shows the code argument.
            ToastUtils.showCustomToast(BaseApp.getContext(), code);
        }
    };

    private void channelChange(int type) {
        this.type = type;

        // Redraws the grid for the new type without reloading from the server.
        setCashData();
    }

    private void setCashData() {
        // Example: tiers 10, 30 and 50 give wxDataList 30 and 50. An empty filtered list shows the
        // empty notice and hides the commit row.
        if (type == 2) {

            if (wxDataList == null) {
                return;
            }

            initSelectData(wxDataList);
            // Passes the selected levelId, or 0 when nothing is selected.
            amountAdapter.setData(wxDataList, selectWithdrawal != null ? selectWithdrawal.levelId : 0);
            if (wxDataList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                cashLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                cashLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-2 types use the full list and always show the commit row.
            if (cashHomeBean == null || cashHomeBean.withdrawLevelList == null) {
                return;
            }

            initSelectData(cashHomeBean.withdrawLevelList);
            amountAdapter.setData(cashHomeBean.withdrawLevelList, selectWithdrawal != null ? selectWithdrawal.levelId : 0);
            emptyLayout.setVisibility(View.GONE);
            cashLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the selection while its levelId is still in the list; otherwise it picks the first
     * item. An empty list leaves it null. Example: levelId 5 (amount 10) selected, switch to type
     * 2 with [30, 50], and the selection becomes the 30 tier.
     */
    private void initSelectData(List<CashWithdrawalConfig> data) {
        if (data == null) {
            return;
        }

        if (selectWithdrawal != null && !containsSelectedItem(data, selectWithdrawal)) {
            selectWithdrawal = null;
        }

        if (selectWithdrawal == null && data.size() > 0) {
            selectWithdrawal = data.get(0);
        }
    }

    /**
     * Matches on levelId rather than object identity, because each reload delivers new tier
     * objects.
     */
    private boolean containsSelectedItem(List<CashWithdrawalConfig> data, CashWithdrawalConfig selected) {
        if (data != null && data.size() > 0 && selected != null) {
            for (CashWithdrawalConfig config : data) {
                if (config.levelId == selected.levelId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The same list instance is cleared and refilled on each load. Tiers with amount of 30 or more
     * are kept, so exactly 30 is included.
     */
    private void initWxData() {
        if (wxDataList == null) {
            wxDataList = new ArrayList<>();
        }

        wxDataList.clear();
        if (cashHomeBean != null && cashHomeBean.withdrawLevelList != null) {
            for (CashWithdrawalConfig bean : cashHomeBean.withdrawLevelList) {
                if (bean.amount >= 30) {
                    wxDataList.add(bean);
                }
            }
        }
    }

    /**
     * Click statistic 3475 is sent when the page is opened. On completion, 3477 is sent with the
     * coin count, and then the screen reloads.
     */
    private void gotoEarnMoney() {
        SuperDoubleHelper.jumpToSuperCoinPage(this, new SuperDoubleTaskResultListener() {
            @Override
            public void onTaskCompleted(int coins) {
                Map<String, String> params = new HashMap<>();
                params.put("num", String.valueOf(coins));
                CountUtil.doClick(1, 3477, params);

                loadHomeData();
            }
        });

        CountUtil.doClick(1, 3475);
    }

    /**
     * The stored counter gates an automatic launch. At 0 it launches the earning flow or the petty
     * flow and writes 1, even if neither count was positive. Later reloads skip it until initViews
     * resets the counter.
     */
    private void autoGotoEarnMoney() {
        int currentTime = SPUtils.getInt(BaseApp.getContext(), "key_cash_auto_start_earn_money_count", 0);
        if (currentTime <= 0) {
            if (cashHomeBean != null && cashHomeBean.earnMoneyCount > 0) {
                gotoEarnMoney();
            } else if (cashHomeBean != null && cashHomeBean.pettyWithdrawCount > 0) {
                gotoPettyEarnMoney(true);
            }
            SPUtils.putInt(BaseApp.getContext(), "key_cash_auto_start_earn_money_count", currentTime + 1);
        }
    }

    private void showEarnMoneyAnim() {
        // Stops the pulse when there is no data or both earning counts are 0.
        if (cashHomeBean == null || (cashHomeBean.earnMoneyCount == 0 && cashHomeBean.pettyWithdrawCount == 0)) {
            stopEarnMoneyAnim();
            return;
        }

        if (earnMoneyAnimX == null) {
            // Scale 0.9→1→0.9 over 1000 ms, reversed and repeated forever. X and Y start together,
            // so checking only X keeps reloads from restarting them.
            earnMoneyAnimX = ObjectAnimator.ofFloat(makeMoneyView, "scaleX", 0.9f, 1f, 0.9f);
            earnMoneyAnimX.setDuration(1000);
            earnMoneyAnimX.setRepeatMode(ValueAnimator.REVERSE);
            earnMoneyAnimX.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (earnMoneyAnimY == null) {
            earnMoneyAnimY = ObjectAnimator.ofFloat(makeMoneyView, "scaleY", 0.9f, 1f, 0.9f);
            earnMoneyAnimY.setDuration(1000);
            earnMoneyAnimY.setRepeatMode(ValueAnimator.REVERSE);
            earnMoneyAnimY.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!earnMoneyAnimX.isRunning()) {
            earnMoneyAnimX.start();
            earnMoneyAnimY.start();
        }
    }

    private void stopEarnMoneyAnim() {
        // Cancels and drops both animators so a later call builds new ones.
        if (earnMoneyAnimX != null && earnMoneyAnimY != null) {
            earnMoneyAnimX.cancel();
            earnMoneyAnimY.cancel();
            earnMoneyAnimX = null;
            earnMoneyAnimY = null;
        }
    }

    /**
     * Does nothing without a petty count. It asks for a preload only when none has completed.
     * clickStatic decides whether click statistic 3555 is sent; the gold-reward path passes false.
     */
    private void gotoPettyEarnMoney(boolean clickStatic) {
        if (cashHomeBean != null && cashHomeBean.pettyWithdrawCount > 0) {
            boolean needPreLoadAd = !CashCPCHelper.getInstance().isPreloadComplete();
            CashCPCHelper.getInstance().gotoCpcAd(this, cashHomeBean, needPreLoadAd);
            if (clickStatic) {
                CountUtil.doClick(1, 3555);
            }
        }
    }

}
