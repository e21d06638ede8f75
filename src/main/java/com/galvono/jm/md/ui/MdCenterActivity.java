/*
 * Screen showing a bean balance with sign-in, task and coupon-shop sections, run by
 * MdCenterPresenter in an MVP split. Clicks in the three custom views call presenter methods, and
 * the presenter answers through the IMdCenterView callbacks below. Most successful actions end by
 * calling loadData() again, so balance, sign-in, tasks and coupons are redrawn from a fresh home
 * response rather than patched locally. isDestroy is checked by every presenter callback and by
 * the sign-in and task listeners, which return early once onDestroy has begun. The APP_MD_TYPE
 * extra, when 1, makes the first successful load scroll down to the coupon section.
 */
package com.galvono.jm.md.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvono.jm.md.R;
import com.galvono.jm.md.dialog.MdDiscountDialog;
import com.galvono.jm.md.dialog.MdExchangeSuccessDialog;
import com.galvono.jm.md.dialog.MdObtainSuccessDialog;
import com.galvono.jm.md.dialog.MdUnUseCouponDialog;
import com.galvono.jm.md.dialog.MdUseCouponDialog;
import com.galvono.jm.md.modle.ExChangeCouponBean;
import com.galvono.jm.md.modle.MdCouponBean;
import com.galvono.jm.md.modle.MdHomeBean;
import com.galvono.jm.md.modle.MdTaskBean;
import com.galvono.jm.md.modle.TaskCodeBean;
import com.galvono.jm.md.modle.resp.ExChangeCouponResp;
import com.galvono.jm.md.presenter.MdCenterPresenter;
import com.galvono.jm.md.presenter.view.IMdCenterView;
import com.galvono.jm.md.widget.IMdClickListener;
import com.galvono.jm.md.widget.MdShoppingView;
import com.galvono.jm.md.widget.MdSignInView;
import com.galvono.jm.md.widget.MdTaskView;

import common.support.base.BaseMvpActivity;
import common.support.event.RefreshMdCenterEvent;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MdCenterActivity extends BaseMvpActivity<IMdCenterView, MdCenterPresenter> implements IMdCenterView {

    private TextView mBalanceTv;
    private MdSignInView mdSignInView;
    private NestedScrollView mScrollView;
    private MdTaskView mdTaskView;
    private MdShoppingView mdShoppingView;
    /**
     * Value of the APP_MD_TYPE extra (-1 when absent); 1 asks for a one-time scroll to the coupon
     * section, after which it is reset to -1.
     */
    private int type;
    /**
     * Set at the start of onDestroy; callbacks that arrive after that return without touching
     * views or dialogs.
     */
    private boolean isDestroy;

    @Override
    public int getContentView() {
        return R.layout.activity_md_center;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    protected MdCenterPresenter createPresenter() {
        return new MdCenterPresenter(this);
    }

    @Override
    public void initViews() {
        setTitleText(UserUtils.getNickname());
        setTitleTextIcon(UserUtils.getPortrait());
        init();
        initListener();
    }

    @Override
    public void initData() {
        showLoadingDialog();
        loadData();

        // The entry source (-1 if the intent has none) is only reported with the show event and is
        // not kept.
        int from = getIntent().getIntExtra("APP_MD_FROM", -1);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", String.valueOf(from));
        CountUtil.doShow(4, 3363, hashMap);

        // type is read after loadData() has been started, so the coupon scroll in loadDataSuccess
        // happens only if that callback runs after this line.
        type = getIntent().getIntExtra("APP_MD_TYPE", -1);
    }

    private void init() {
        mBalanceTv = findViewById(R.id.id_balance_tv);
        mdSignInView = findViewById(R.id.id_md_sign_view);
        mScrollView = findViewById(R.id.id_md_nsv);
        mdTaskView = findViewById(R.id.id_md_task_view);
        mdShoppingView = findViewById(R.id.id_md_shopping_view);
    }

    private void initListener() {
        // The title bar is transparent while the content is at the very top and turns opaque white
        // once it scrolls away; events with an unchanged scrollY leave the colour as it is.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY == 0) {
                titleBar.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (scrollY != oldScrollY) {
                titleBar.setBackgroundColor(Color.parseColor("#ffffffff"));
            }
        });

        findViewById(R.id.id_go_to_detail_ll).setOnClickListener(v -> {
            ARouter.getInstance().build("/md/detail").navigation(this);
            CountUtil.doClick(4, 3367);
        });

        // Sign-in ignores the clicked position and completes today's entry, using the task id and
        // amount the sign-in view reports for today; the outcome comes back through
        // completeSuccess or completeFailed.
        mdSignInView.setOnSignClickListener(position -> {
            if (isDestroy) {
                return;
            }
            showLoadingDialog();
            int taskId = mdSignInView.getTodayTaskId();
            int amount = mdSignInView.getTodayCount();
            mPresenter.completeMdTask(this, taskId, amount);
            CountUtil.doClick(4, 3364);
        });

        // Dispatches on the clicked task's taskCode. The ad-video task only requests an ad here,
        // and the reward is claimed later in playAdSuccess. Skin, comment and browse tasks share
        // one rule: in the init state the user is sent to do the task, in the unclaimed state the
        // reward is drawn with drawDailyTask. Any other state, or an unknown code, does nothing.
        mdTaskView.setOnVideoClickListener(position -> {
            if (isDestroy) {
                return;
            }

            // Starts with the task id; "num" (the task amount) is added only on the claim path.
            HashMap<String, String> hashMap = new HashMap<>();

            MdTaskBean taskBean = mdTaskView.getTaskInfo(position);
            if (taskBean == null) {
                return;
            }
            hashMap.put("id", taskBean.getTaskEvent().id + "");
            String taskCode = taskBean.getTaskEvent().taskCode;
            if (TextUtils.equals(TaskCodeBean.AD_VIDEO, taskCode)) {
                mPresenter.loadADData(this);//广告视频
                CountUtil.doClick(4, 3365);
                return;
            } else if (TextUtils.equals(TaskCodeBean.SKIN_CHANGE, taskCode)) {
                if (taskBean.isInit()) {
                    mPresenter.gotoSkin(this);
                    CountUtil.doClick(4, 3409, hashMap);
                    return;
                }

                if (taskBean.isUnclaimed()) {
                    showLoadingDialog();
                    // The position is passed along so it comes back in drawDailyTaskSuccess.
                    mPresenter.drawDailyTask(this, taskBean, position);
                    hashMap.put("num", taskBean.getTaskEvent().amount + "");
                    CountUtil.doClick(4, 3410, hashMap);
                    return;
                }
            } else if (TextUtils.equals(TaskCodeBean.SUBJECT_COMMENT, taskCode)) {
                if (taskBean.isInit()) {
                    mPresenter.subjectComment(this, mdTaskView.getTaskExtConfig(position));
                    CountUtil.doClick(4, 3409, hashMap);
                    return;
                }

                if (taskBean.isUnclaimed()) {
                    showLoadingDialog();
                    mPresenter.drawDailyTask(this, taskBean, position);
                    hashMap.put("num", taskBean.getTaskEvent().amount + "");
                    CountUtil.doClick(4, 3410, hashMap);
                    return;
                }
            } else if (TextUtils.equals(TaskCodeBean.SUBJECT_BROWSE, taskCode)) {
                if (taskBean.isInit()) {
                    mPresenter.subjectBrowse(this, mdTaskView.getTaskExtConfig(position));
                    CountUtil.doClick(4, 3409, hashMap);
                    return;
                }

                if (taskBean.isUnclaimed()) {
                    showLoadingDialog();
                    mPresenter.drawDailyTask(this, taskBean, position);
                    hashMap.put("num", taskBean.getTaskEvent().amount + "");
                    CountUtil.doClick(4, 3410, hashMap);
                    return;
                }
            }
        });


        // A coupon click only opens a confirmation dialog showing the coupon's cut, threshold and
        // task amount; the exchange starts only when that dialog is confirmed. taskId holds the
        // whole MdCouponBean, not an id.
        mdShoppingView.setOnShoppingClickListener(new IMdClickListener() {
            @Override
            public void onClick(int position) {
                final MdCouponBean taskId = mdShoppingView.getMdCouponBeanByPosition(position);
                if (taskId == null) {
                    return;
                }

                final MdUseCouponDialog dialog = new MdUseCouponDialog(MdCenterActivity.this);
                dialog.show();
                dialog.setDesc(taskId.cut, taskId.threshold, taskId.getTaskEvent().amount);
                dialog.setOnUseClickListener(new IMdClickListener() {
                    @Override
                    public void onClick(int position) {
                        // This loading dialog is not dismissed by exchangeCouponSuccess itself;
                        // the loadData() it calls dismisses it when the reload answers.
                        showLoadingDialog();
                        mPresenter.exchangeCoupon(MdCenterActivity.this, taskId);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("coupon id", taskId.couponId + "");
                        CountUtil.doClick(4, 3369, hashMap);
                    }
                });
                // The outer event is logged when the dialog opens and the inner one on confirming,
                // so a cancelled dialog logs only the first.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("coupon id", taskId.couponId + "");
                CountUtil.doClick(4, 3366, hashMap);
            }
        });
    }

    private void loadData() {
        mPresenter.loadHomeData(this);
    }

    /**
     * Reloads only the task list; refreshTaskSuccess leaves balance, sign-in and coupons as they
     * were.
     */
    private void refreshTaskList() {
        mPresenter.refreshTask(this);
    }

    @Override
    public void loadDataSuccess(MdHomeBean bean) {
        if (isDestroy) {
            return;
        }
        // Dismissed before the null check, so a null bean still clears the spinner while the old
        // content stays on screen.
        dismissLoadingDialog();
        if (bean == null) {
            return;
        }
        // Only the first popup coupon is shown, even when the list holds several.
        if (bean.popupCouponList != null && bean.popupCouponList.size() > 0) {
            new MdDiscountDialog(this, bean.popupCouponList.get(0)).show();
        }
        mBalanceTv.setText(String.valueOf(bean.beanBalance));
        mdSignInView.loadData(bean.signUpList);
        mdTaskView.loadData(bean.taskList);
        // The coupon section receives the current balance alongside its list.
        mdShoppingView.loadData(bean.couponList, bean.beanBalance);


        // Runs once, because type is cleared first, so later reloads after tasks or exchanges do
        // not scroll again. The target is the shopping view's height: a section 600 px tall
        // scrolls the content to y = 600. Posting runs the scroll in a later main-thread message
        // rather than inside this callback.
        if (type == 1) {
            type = -1;
            mScrollView.postDelayed(() -> mScrollView.smoothScrollTo(0, mdShoppingView.getHeight()), 16);
        }
    }

    @Override
    public void loadDataFail(String msg) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void refreshTaskSuccess(MdHomeBean bean) {
        if (isDestroy) {
            return;
        }

        if (bean == null) {
            return;
        }

        mdTaskView.loadData(bean.taskList);
    }

    @Override
    public void refreshTaskFailed(String msg) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void completeSuccess(int beanAmount) {
        if (isDestroy) {
            return;
        }
        // After a finished sign-in or video task, the whole home data is reloaded so the new
        // balance shows, and the gained amount appears in a dialog; the event is logged with from
        // = 1.
        dismissLoadingDialog();
        loadData();
        showGetSuccessDialog(beanAmount);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", "1");
        CountUtil.doClick(1, 3412, hashMap);
    }

    @Override
    public void completeFailed(String msg) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void playAdSuccess() {
        if (isDestroy) {
            return;
        }
        // Uses the task id and amount the task view reports for the video task rather than a
        // clicked position; results return through completeSuccess or completeFailed.
        int taskId = mdTaskView.getVideoTaskId();
        int amount = mdTaskView.getVideoCount();
        showLoadingDialog();
        mPresenter.completeMdTask(this, taskId, amount);
    }

    @Override
    public void exchangeCouponSuccess(ExChangeCouponBean result, int beanAmount) {
        if (isDestroy) {
            return;
        }
        // Reloads first so the balance and coupon list update, then shows the result's url and
        // token in a success dialog; result must be non-null here, as it is read without a check.
        loadData();
        final MdExchangeSuccessDialog dialog = new MdExchangeSuccessDialog(this, beanAmount);
        dialog.show();
        dialog.setData(result.url, result.token);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", "2");
        CountUtil.doClick(1, 3413, hashMap);
    }

    @Override
    public void exchangeCouponFailed(int showType, String msg, final MdCouponBean couponBean, Object data) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        // For showType 70001 the dialog is built from the coupon the user picked, so couponBean
        // must be non-null then. Jump data is added only when data is an ExChangeCouponResp whose
        // data is present. Any other showType just shows msg as a toast.
        if (showType == 70001) {
            //优惠券不可用
            MdUnUseCouponDialog dialog = new MdUnUseCouponDialog(this);
            dialog.show();
            dialog.setData(couponBean.cut, couponBean.threshold, couponBean.couponId);
            if (data instanceof ExChangeCouponResp) {
                ExChangeCouponBean result = ((ExChangeCouponResp) data).data;
                if (result != null) {
                    dialog.setJumpData(result.url, result.token);
                }
            }
        } else {
            ToastUtils.showToast(this, msg);
        }
    }

    @Override
    public void drawDailyTaskSuccess(MdTaskBean taskBean, int position) {
        dismissLoadingDialog();
        if (isDestroy) {
            return;
        }
        if (taskBean == null) {
            return;
        }
        // The amount shown comes from the task bean itself.
        showGetSuccessDialog(taskBean.getTaskEvent().amount);

        String taskCode = taskBean.getTaskEvent().taskCode;
        HashMap<String, String> hashMap = new HashMap<>();
        // Maps the task code to the "from" value of the shared reward event: skin 4, comment 3,
        // browse 2, anything else -1; completeSuccess logs the same event with 1.
        if (TextUtils.equals(TaskCodeBean.SKIN_CHANGE, taskCode)) {
            hashMap.put("from", "4");
        } else if (TextUtils.equals(TaskCodeBean.SUBJECT_COMMENT, taskCode)) {
            hashMap.put("from", "3");
        } else if (TextUtils.equals(TaskCodeBean.SUBJECT_BROWSE, taskCode)) {
            hashMap.put("from", "2");
        } else {
            hashMap.put("from", "-1");
        }
        CountUtil.doClick(1, 3412, hashMap);

        //更新任务列表
        loadData();
    }

    @Override
    public void drawDailyTaskFailed(MdTaskBean taskBean) {
        // A failed claim only removes the loading dialog; no message is shown and the task view is
        // not updated.
        dismissLoadingDialog();
        if (isDestroy) {
            return;
        }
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
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread; a refresh event reloads only the task list and is ignored once
     * destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(RefreshMdCenterEvent event) {
        if (event != null && !isDestroy) {
            refreshTaskList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 257 is treated as a finished ad play and completes the
        // video task; any other result, including a cancelled one, is ignored.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            playAdSuccess();
        }
    }

    @Override
    public void onDestroy() {
        // Flagged before super.onDestroy() so presenter callbacks arriving during teardown are
        // already dropped.
        isDestroy = true;
        super.onDestroy();
    }

    private void showGetSuccessDialog(int beanAmount) {
        // A new dialog is made on each call, so two quick successes show two dialogs.
        final MdObtainSuccessDialog dialog = new MdObtainSuccessDialog(this, beanAmount);
        dialog.show();
    }
}
