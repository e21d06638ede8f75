/*
 * Builds the screen for an incentive task where the user must place an order in an advertised app
 * or its type-3 flow to earn a cash reward. initParams stores the reward from the ad's activity
 * description, and findViews turns it into a whole-yuan label, loads the title image and wires a
 * hint dialog that explains the steps. When the base class's check callback reports a non-1 code
 * for behavior type 2 after play, the bottom tip becomes a failure prompt. That prompt opens a
 * second dialog that either sends the user to place the order or clears the stored ad and restarts
 * the activity. Both dialogs are built from cached JSON styles through Paser, and nothing is shown
 * when the style is not cached.
 */
package com.elvenor.advlib.__remote__.ui.incite.specialcashtask_refactor.view.incitebehavior;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.presenter.chain.ClickBehaviorConfig;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.dialog.SafeDialog;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.incite.newspecialtask.helper.TraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.specialcashtask.SpecialCashTaskSp;
import com.elvenor.advlib.__remote__.ui.incite.specialcashtask.incitebehavior.InciteBehaviorCheckHelper;
import com.elvenor.advlib.__remote__.ui.incite.specialcashtask.incitebehavior.InciteBehaviorReport;
import com.elvenor.advlib.__remote__.ui.incite.specialcashtask_refactor.report.SpecialTaskReporter;

public class InciteOrderViewLayout extends BaseInciteBehaviorViewLayout {

    /**
     * Style key for the withdrawal-failure dialog; the hint dialog looks up its own key,
     * "specialpaymentdialog", inline.
     */
    private static final String SPECIAL_TASK_PAYMENT_DIALOG_STYLE = "specialcashtaskpaymentdialog";

    /**
     * Appended to HOST from the base class to form the title image URL.
     */
    private static final String TITLE_NAME = "text_special_card_order_title.png";

    /**
     * Hint dialog, built lazily by showDialogWithLayoutid and set back to null by closeDialog, so
     * the next show rebuilds it with fresh text.
     */
    private Dialog dialog;
    /**
     * Failure dialog; each call to showPaymentTaskWithDrawTipDialog replaces it with a new
     * instance, and its listeners dismiss whichever instance the field holds at click time.
     */
    private Dialog paymentWithDrawTipDialog;
    /**
     * Reward label set in findViews by casting the parsed reward to int, so "2.5" becomes "2元".
     * Both dialog title and content read it, so findViews must run before either dialog is built.
     */
    private String rewardStr;
    private TextView tvBottomTip;
    /**
     * Set by a TextView click on the hint dialog, read by its dismiss listener and then reset, so
     * only that one dismissal counts as a button close.
     */
    private boolean clickBtnToCloseDialog = false;

    public InciteOrderViewLayout(Context context) {
        super(context);
        TraceHelper.specialTaskRefactorLog("初始化布局--深度激励下单小额提现");
    }

    /**
     * 初始化下单参数
     */
    @Override
    protected void initParams() {
        if (adsObject != null
                && adsObject.getActivity_description() != null
                && !TextUtils.isEmpty(adsObject.getActivity_description().getEncourage_money())) {
            // A parse failure leaves money at 0.0, which falls through to the default: "5" stores
            // "5.0", while "0", "-1" or "abc" store "2.0".
            Double money = 0.0;
            try {
                money = Double.parseDouble(adsObject.getActivity_description().getEncourage_money());
            } catch (Throwable e) {
            }
            if (money > 0.0) {
                multiSpecialTaskBean.getParams().setRegistReward(String.valueOf(money));
            } else {
                multiSpecialTaskBean.getParams().setRegistReward("2.0");
            }
        } else {
            multiSpecialTaskBean.getParams().setRegistReward("2.0");
        }
    }

    @Override
    protected String getBehaviorText() {
        return "下单";
    }

    @Override
    protected void findViews() {
        super.findViews();

        // 奖励金额文案
        rewardStr = (int) Double.parseDouble(multiSpecialTaskBean.getParams().getRegistReward()) + "元";

        // 标题
        ImageLoader.get().load(HOST + TITLE_NAME)
                .scaleType(ImageView.ScaleType.CENTER_INSIDE)
                .into(title);

        // 弹框提示逻辑
        if (TextUtils.isEmpty(multiSpecialTaskBean.getLast_ad_searchid())
                || !multiSpecialTaskBean.getLast_ad_searchid().equals(adsObject.getSearchID())) {
            // Opens automatically only when no last search id is stored or it differs from this
            // ad's search id, so returning to the same ad does not pop it again.
            showDialogWithLayoutid(title.getContext());
        }

        // 底部提示
        tvBottomTip = (TextView) mPaser.getViewById("bottomTip");
        // Reports the click, then reopens the hint dialog; setIncitePaymentBottomTip4Fail later
        // replaces this listener.
        tvBottomTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InciteBehaviorReport.reportIncitePaymentAction(adsObject, "inciteOrder", "clickBottomTip");
                showDialogWithLayoutid(v.getContext());
            }
        });

        // 交互类型隐藏
        try {
            // For interaction type 3 the compliance, version and developer views are hidden; the
            // catch lets a layout without these views pass silently.
            if (adsObject.getInteractionType() == 3) {
                mPaser.getViewById("layout_hegui").setVisibility(View.GONE);
                mPaser.getViewById("appVersion").setVisibility(View.GONE);
                mPaser.getViewById("developers").setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Reuses the existing dialog if there is one; otherwise it builds it from the cached style. If
     * the style is missing, dialog stays null and nothing is shown or reported. Every successful
     * show reports "showHintDialog", and any exception is only printed.
     */
    public void showDialogWithLayoutid(Context context) {
        try {
            if (dialog == null) {
                JsonStyleBean styleJson = JsonCache.hasLocalJsonWithRecode("specialpaymentdialog");
                if (styleJson != null) {
                    View.OnClickListener closeDialog = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click on a non-TextView view leaves the flag false, so that close
                            // is reported like a back press or outside tap.
                            if (v instanceof TextView) {
                                clickBtnToCloseDialog = true;
                            }
                            // Dismissing fires the dismiss listener for reporting, and clearing
                            // the field forces a rebuild on the next show.
                            closeDialog();
                        }
                    };
                    View baseView;
                    Paser paser = new Paser(context);
                    baseView = paser.json2vieWithRecode(styleJson);
                    View close = paser.getViewById("closeBtn");
                    View positiveBtn = paser.getViewById("positiveBtn");
                    close.setOnClickListener(closeDialog);
                    positiveBtn.setOnClickListener(closeDialog);
                    TextView title = (TextView) paser.getViewById("dialogtitle");

                    // 标题
                    if (adsObject != null
                            && adsObject.getActivity_description() != null
                            && !TextUtils.isEmpty(adsObject.getActivity_description().getPop_title())) {
                        title.setText(adsObject.getActivity_description().getPop_title());
                    } else {
                        // Falls back to a title built from rewardStr when the ad gives no pop
                        // title.
                        title.setText(String.format("完成下单任务领%1s", rewardStr));
                    }

                    // 内容
                    TextView content = (TextView) paser.getViewById("content");
                    String format;
                    format = initDefaultText();
                    content.setText(format);

                    dialog = new SafeDialog(context);
                    dialog.setContentView(baseView);
                    // A transparent window background leaves only the JSON layout's own background
                    // visible.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    // 记录关闭弹窗事件
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (clickBtnToCloseDialog) {
                                InciteBehaviorReport.reportIncitePaymentAction(adsObject, "inciteOrder", "closeHintDialogByBtn");
                            } else {
                                InciteBehaviorReport.reportIncitePaymentAction(adsObject, "inciteOrder", "closeHintDialogByOthers");
                            }
                            // Resetting here keeps a stale button flag from mislabelling the next
                            // dismissal.
                            clickBtnToCloseDialog = false;
                        }
                    });
                }
            }
            // Also reached when dialog already existed, so a reopen shows the cached instance.
            if (dialog != null) {
                dialog.show();
                // 记录弹出弹窗事件
                InciteBehaviorReport.reportIncitePaymentAction(adsObject, "inciteOrder", "showHintDialog");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化默认文案
     */
    private String initDefaultText() {
        // Builds the numbered steps: type 3 gets landing page then mini program, and other types
        // get download-install then registration. Step 3 is pop_content when present, otherwise
        // the default order-and-withdraw line with rewardStr. The notes section has one entry for
        // type 3 and two otherwise.
        String adAppName = adsObject.getAppName();
        StringBuilder builder = new StringBuilder();
        if (adsObject.getInteractionType() == 3) {
            builder.append("1.点击按钮进入落地页\n");
            builder.append(String.format("2.打开%2s小程序\n", adAppName));
        } else {
            builder.append(String.format("1.点击按钮下载并安装%1s\n", adAppName));
            builder.append(String.format("2.打开%2s，完成新人注册\n", adAppName));
        }

        // 弹框参数
        String popContent = "";
        if (adsObject != null
                && adsObject.getActivity_description() != null
                && !TextUtils.isEmpty(adsObject.getActivity_description().getPop_content())) {
            popContent = adsObject.getActivity_description().getPop_content();
        }
        // An empty or missing pop_content both fall back to the default step 3.
        if (!TextUtils.isEmpty(popContent)) {
            builder.append("3." + popContent + "\n\n");
        } else {
            builder.append(String.format("3.下单、消费或充值任意金额，返回本页面即可提现%3s\n\n", rewardStr));
        }

        // 注意事项
        builder.append("注意事项：\n");
        if (adsObject.getInteractionType() == 3) {
            builder.append("1.服务器有一定延迟，建议下单3分钟后查看任务完成进度；\n");
        } else {
            builder.append("1.下载app请当日完成任务；\n");
            builder.append("2.服务器有一定延迟，建议下单3分钟后查看任务完成进度；\n");
        }

        return builder.toString();
    }

    /**
     * Safe to call repeatedly; a second call finds the field null and does nothing.
     */
    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onInciteCheckCallback(int code) {
        // The base handling runs first; this layout only adds the failure prompt.
        super.onInciteCheckCallback(code);
        // 检查结果失败
        if (code != 1 && adsObject != null && multiSpecialTaskBean.isPlayFlag() &&
                (InciteBehaviorCheckHelper.getInciteBehaviorType(adsObject) == 2)) {
            // Shown only when the code is not 1, the play flag is set and the ad's behavior type
            // is 2.
            setIncitePaymentBottomTip4Fail();
            TraceHelper.specialTaskRefactorLog("深度激励回传返回失败, 显示任务刷新引导按钮");
        }
    }

    /**
     * Left empty, so this layout adds no guide header view.
     */
    @Override
    protected void addGuideHeaderView() {
    }

    /**
     * Replaces both text and click listener of the bottom tip, so the earlier reopen-hint behavior
     * is gone after this runs.
     */
    public void setIncitePaymentBottomTip4Fail() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String text = "不能提现？点这里 >";
        ssb.append(text);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF6A2")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The second argument true makes 17 a size in dip rather than pixels.
        ssb.setSpan(new AbsoluteSizeSpan(17, true), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBottomTip.setText(ssb);

        tvBottomTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap before opening the failure dialog.
                SpecialTaskReporter.reportInciteOrderOperation(adsObject.getTraceRcvBean(), "CANNOT_GET_MONEY");
                showPaymentTaskWithDrawTipDialog();
            }
        });
    }

    /**
     * Shows nothing when the style is not cached. Its three listeners are the close button, which
     * only dismisses, the order button, and the new-task button.
     */
    private void showPaymentTaskWithDrawTipDialog() {
        String layout = SPECIAL_TASK_PAYMENT_DIALOG_STYLE;
        JsonStyleBean styleJson = JsonCache.hasLocalJsonWithRecode(layout);
        if (styleJson != null) {
            View.OnClickListener closeDialog = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paymentWithDrawTipDialog != null) {
                        paymentWithDrawTipDialog.dismiss();
                    }
                }
            };
            View.OnClickListener orderListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type 3, the order button clicks through ClickBehaviorConfig with deep
                    // link and mini-app H5 jump enabled. Otherwise it launches the advertised
                    // package's launch intent.
                    SpecialTaskReporter.reportInciteOrderOperation(adsObject.getTraceRcvBean(), "QU_XIA_DAN");
                    if (paymentWithDrawTipDialog != null) {
                        paymentWithDrawTipDialog.dismiss();
                        // 根据交互类型去下单
                        if (adsObject.getInteractionType() == 3) {
                            ClickBehaviorConfig.Builder clickBehaviorConfig = new ClickBehaviorConfig.Builder().addAdsObject(adsObject).addHandleDeepLink();
                            clickBehaviorConfig.addJumpMiniAppH5();
                            ClickBehaviorConfig config = clickBehaviorConfig.build();
                            config.doClick(v);
                        } else {
                            context.startActivity(APKUtils.getLaunchIntentForPackage(context, adsObject.getPackageName()));
                        }

                    }
                }
            };
            View.OnClickListener noWaitListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecialTaskReporter.reportInciteOrderOperation(adsObject.getTraceRcvBean(), "NEW_TASK");
                    if (paymentWithDrawTipDialog != null) {
                        paymentWithDrawTipDialog.dismiss();
                        // Clears the stored ad info and this slot's request count, then restarts
                        // the activity with its own intent plus "onlyActivation" true and finishes
                        // the old one. This cast needs context to be an Activity.
                        SpecialCashTaskSp.clearAdInfo(adsObject);
                        SpecialCashTaskSp.clearRequestCount(adsObject.getAdslotId());
                        // 清除广告信息后重启当前页面
                        Intent intent = ((Activity) context).getIntent();
                        intent.putExtra("onlyActivation", true);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                }
            };
            View baseView;
            Paser paser = new Paser(context, adsObject, null);
            baseView = paser.json2vieWithRecode(styleJson);
            // If any view lookup or cast throws, the rest of the text and listener setup is
            // skipped, but the dialog is still created and shown.
            try {
                TextView textAppNameTip = (TextView) paser.getViewById("text_app_name_tip");
                TextView textMediaAppNameTip = (TextView) paser.getViewById("text_media_app_name_tip");
                textAppNameTip.setText("您不是" + adsObject.native_material.app_name + "新注册用户，请领取新的任务");
                textMediaAppNameTip.setText("其他异常请提供首次订单和任务页面的截图联系" + APKUtils.getAppName(textMediaAppNameTip.getContext(), textMediaAppNameTip.getContext().getPackageName()) + "客服或者点击下方按钮领取新任务");
                TextView btn_order = (TextView) paser.getViewById("btn_order");
                TextView btn_no_wait = (TextView) paser.getViewById("btn_no_wait");
                ImageView closeBtn = (ImageView) paser.getViewById("closeBtn");
                closeBtn.setOnClickListener(closeDialog);
                btn_order.setOnClickListener(orderListener);
                btn_no_wait.setOnClickListener(noWaitListener);
            } catch (Exception e) {
            }
            paymentWithDrawTipDialog = new SafeDialog(context);
            paymentWithDrawTipDialog.setContentView(baseView);
            // Taps outside do not close it, so it closes through its buttons or other dismissals.
            paymentWithDrawTipDialog.setCanceledOnTouchOutside(false);
            paymentWithDrawTipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            paymentWithDrawTipDialog.show();
        }
    }
}
