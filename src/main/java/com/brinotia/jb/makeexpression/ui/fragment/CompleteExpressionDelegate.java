/*
 * Shows an expression that has just been made and lets the user delete, share or remake it, go
 * back, or leave for another installed app. The bean from the fragment arguments is shared state:
 * fetchExpressionDetail and doDelete copy fetched fields onto it, and checkTemplateAuditStatus and
 * shareExpression replace it with the fetched bean. The first detail fetch, whether it succeeds or
 * fails, then opens either the make-expression dialog or a guide window over the icon at wx_icon.
 * Event-bus registration lasts from onCreate to onDestroy, and each TagEvent starts another fetch.
 * isDestroy is set in onDestroyView and makes the delete callbacks do nothing.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.GuideWindowManager;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionInfoResponse;
import com.fennetec.share.ShareDialog;
import com.fennetec.ui.SureDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.CheckFinishEvent;
import com.brinotia.jb.makeexpression.event.TagEvent;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.dialog.ExpressionSecretDialog;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseContainer;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseView;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.model.BaseResponse;
import common.support.net.IGetResultListener;
import common.support.route.ARouterManager;
import common.support.share.ShareManager;
import common.support.utils.ActivityStack;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CompleteExpressionDelegate extends BaseFragment implements View.OnClickListener, ExpressionBrowseView.ExpressionBrowseFixedListener, ShareManager.ShareListener {

    public static final int FROM_APP = 0;
    public static final int FROM_KEYBOARD = 1;

    private IExpressionModle expressionModle;
    private ExpressionBrowseContainer expressionBrowseContainer;
    /**
     * Null when the arguments lack "emotion". In that case detail fetches are skipped and the
     * browse container gets no bean.
     */
    private EmotionBean emotionBean;
    private IExpressionMakePresenter expressionMakePresenter;

    /**
     * The launching intent's "source" extra. When it is non-empty, a completed delete jumps back
     * to that source instead of finishing the task.
     */
    private String source;
    /**
     * Set in onDestroyView. Delete callbacks that arrive later return without dismissing the
     * dialog or showing a toast.
     */
    private boolean isDestroy;
    /**
     * True for a local bean. Sharing then uses the stored image path even when the bean is a
     * template.
     */
    private boolean justEditExpression;

    /**
     * Holds -1 when the intent lacks "make_expression_from", and stays 0 when the fragment has no
     * arguments. Values 2 and 3 show the upload-success popup and skip the save count. Value 2
     * also changes what the back-home button does.
     */
    private int fromSearch;
    /**
     * Sent as "from" in the show count, with -1 when the extra is absent.
     */
    private int outForm;
    /**
     * Paged to the bottom after the first fetch so that wx_icon is scrolled into view before the
     * guide measures it.
     */
    private ScrollView contentView;

    private TextView mBackHomeTv;


    @Override
    public int getLayoutId() {
        return R.layout.delegate_complete_expression;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Without arguments, the intent extras are never read, so source stays null and fromSearch
        // stays 0.
        if (getArguments() != null) {
            emotionBean = getArguments().getParcelable("emotion");
            if (emotionBean != null && emotionBean.isLocal()) {
                justEditExpression = true;
            }
            if (getActivity() != null) {
                source = getActivity().getIntent().getStringExtra("source");
                fromSearch = getActivity().getIntent().getIntExtra("make_expression_from", -1);
                outForm = getActivity().getIntent().getIntExtra("out_from_template", -1);
                HashMap map = new HashMap<>();
                map.put("from", outForm);
                CountUtil.doShow(3, 2037, map);
            }
        }
        ExpressionSecretDialog.setMakeExpressionCount();
        expressionModle = new ExpressionModleImpl(getContext());
        expressionMakePresenter = new ExpressionMakePresenterImpl();

        contentView = mRootView.findViewById(R.id.content_view);
        expressionBrowseContainer = (ExpressionBrowseContainer) mRootView.findViewById(R.id.browse_container);
        // Adding the fragment as the fixed-size listener has no effect beyond the call, because
        // onSizeFixed is empty.
        expressionBrowseContainer.setFrom(1);
        if (emotionBean != null) {
            expressionBrowseContainer.setEmotionBean(emotionBean);
        }
        expressionBrowseContainer.browseView.setExpressionBrowseFixedListener(this);

        mRootView.findViewById(R.id.id_delete_tv).setOnClickListener(this);
        // The share button gets its own listener rather than this fragment, so tapping it calls
        // shareExpression directly.
        mRootView.findViewById(R.id.id_share_iv).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                shareExpression();
            }
        });
        mRootView.findViewById(R.id.id_make_again_tv).setOnClickListener(this);
        mBackHomeTv =  (TextView) mRootView.findViewById(R.id.id_back_home_tv);
        mBackHomeTv.setOnClickListener(this);
        mRootView.findViewById(R.id.wx_icon).setOnClickListener(this);

        // Written on every creation, before any detail fetch or save.
        SPUtils.putBoolean(BaseApp.getContext(), "local_emotion_just_saved", true);

        // Passing true makes the fetch callbacks run the first-time follow-up. TagEvent refetches
        // pass false.
        fetchExpressionDetail(true);
        if (fromSearch != 2 && fromSearch != 3) {
            saveImageToLocalPath();
        }

        // The popup is only touched when the finish guide has not been shown and the secret dialog
        // is not on its first showing. Otherwise it keeps the visibility set by the layout.
        if (!GuideWindowManager.hasMakeFinish(getActivity()) && ! ExpressionSecretDialog.isFirstShowExpressionSecret()) {
            final View successView = mRootView.findViewById(R.id.id_popup_view);
            if (fromSearch == 2 || fromSearch == 3) {
                successView.setVisibility(View.VISIBLE);
                // Opens the upload list in a new task and posts CheckFinishEvent. The popup is not
                // hidden here.
                mRootView.findViewById(R.id.id_goto_my_upload_tv).setOnClickListener(v -> {
                    SearchMonitorHelper.clickUploadSuccess();
                    ARouter.getInstance().build("/expression/emotion/my_upload").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                    EventBus.getDefault().post(new CheckFinishEvent());
                });

                mRootView.findViewById(R.id.id_close_tv).setOnClickListener(v -> {
                    successView.setVisibility(View.GONE);
                });
                // Hides the popup 3000 ms later, even if the user already closed it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (successView != null) {
                            successView.setVisibility(View.GONE);
                        }
                    }
                }, 3000);
                SearchMonitorHelper.showUploadSuccess();
            } else {
                successView.setVisibility(View.GONE);
            }
        }
        // Only value 2 relabels the button. Value 3 keeps the default label but still shows the
        // popup.
        if (fromSearch == 2) {
            mBackHomeTv.setText("回到搜索");
        }
    }

    /**
     * Builds the screen rectangle of wx_icon and hands it to the guide window, with the full
     * screen size. A tap on that spot calls gotoWX. getLocationOnScreen counts the status bar, so
     * its height is subtracted. For example, an icon at screen y 1800 under a 72 px status bar
     * gives a rectangle top of 1728.
     */
    private void showCompleteGuide() {
        View view = mRootView.findViewById(R.id.wx_icon);
        int heiIdentifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int heiHeight = getResources().getDimensionPixelSize(heiIdentifier);
        int width = DisplayUtil.screenWidthPx;
        int height = DisplayUtil.screenhightPx;
        int x, y;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        x = location[0];
        y = location[1] - heiHeight;
        // Starts as the view's own size at the origin, then is moved to (x, y). A 120×120 icon at
        // (60, 1728) becomes (60, 1728, 180, 1848).
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        rect.offset(x, y);
        GuideWindowManager.get().showExpressionMakeComplete(mRootView, rect, width, height, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWX();
            }
        });
    }

    /**
     * Registered here and unregistered in onDestroy, so TagEvents reach the fragment even while
     * its view is gone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check skips unregistering when registration is not in place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A refetch that only refreshes the bean fields. Because isFirst is false, no dialog or guide
     * follows.
     */
    @Subscribe
    public void handleTagEvent(TagEvent event) {
        fetchExpressionDetail(false);
    }

    /**
     * Nothing is fetched without a bean. The callbacks use isAdded rather than isDestroy to decide
     * whether views may be touched.
     */
    private void fetchExpressionDetail(final boolean isFirst) {
        if (emotionBean != null && expressionModle != null) {
            expressionModle.getPicDetail(emotionBean, new IGetResultListener() {
                @Override
                public void success(Object data) {
                    if (data != null) {
                        EmotionInfoResponse res = (EmotionInfoResponse) data;
                        if (res.getData() != null) {
                            // Copies only image id, type, user-upload flag, tags and template
                            // image id onto the existing bean. Any other fields keep their
                            // argument values.
                            EmotionBean newBean = res.getData();
                            emotionBean.setImgId(newBean.getImgId());
                            emotionBean.setImgType(newBean.getImgType());
                            emotionBean.setIsUserUpload(newBean.getIsUserUpload());
                            emotionBean.setTags(newBean.getTags());
                            emotionBean.setTemplateImgId(newBean.getTemplateImgId());
                            if (isAdded()) {
                                expressionBrowseContainer.setEmotionBean(emotionBean);
                            }
                        }
                    }
                    // The follow-up runs the same way in fial, so the dialog or guide appears even
                    // when the fetch fails.
                    if (isFirst && isAdded()) {
                        if (ExpressionSecretDialog.isFirstShowExpressionSecret()) {
                            UploadUtil.ShowMakeExpressionDialog(getActivity());
                        } else {
                            // The 100 ms delay gives the page scroll time to take effect before
                            // showCompleteGuide reads the icon's position. The fragment is checked
                            // again because it may have been removed in the meantime.
                            contentView.pageScroll(View.FOCUS_DOWN);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        showCompleteGuide();
                                    }
                                }
                            }, 100);
                        }
                    }
                }

                @Override
                public void fial(Object data) {
                    if (isFirst && isAdded()) {
                        if (ExpressionSecretDialog.isFirstShowExpressionSecret()) {
                            UploadUtil.ShowMakeExpressionDialog(getActivity());
                        } else {
                            contentView.pageScroll(View.FOCUS_DOWN);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        showCompleteGuide();
                                    }
                                }
                            }, 100);
                        }
                    }
                }
            });
        }
    }

    /**
     * Dispatches on view id. The share branch is normally not reached, because the share button
     * has its own listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_delete_tv) {
            // The click count is sent before the confirm dialog opens, so it is recorded even if
            // the user cancels.
            HashMap<String, String> map = new HashMap<>();
            map.put("content", String.valueOf(emotionBean.getImgType()));
            CountUtil.doClick(3, 2040, map);
            if (getActivity() != null) {
                final SureDialog dialog = new SureDialog(getActivity());
                dialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
                    @Override
                    public void onSure() {
                        doDelete(dialog);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else if (v.getId() == R.id.id_share_iv) {
            shareExpression();
        } else if (v.getId() == R.id.id_make_again_tv) {
            if (getActivity() != null) {
                // A true result returns before the click count and before the entrance dialog
                // opens.
                if (PermissionTipHelper.handleStoragePermission(getActivity(), mRootView)) {
                    return;
                }
                CountUtil.doClick(3, 2043);
                MakeExpressionEntranceDialog.newInstance(getActivity(), mRootView, 8).show();
            }
        } else if (v.getId() == R.id.id_back_home_tv) {
            // From search, the screen only posts CheckFinishEvent. Otherwise it opens the main
            // screen in a new task. Both paths then finish this activity.
            if (fromSearch == 2) {
                EventBus.getDefault().post(new CheckFinishEvent());
            } else {
                ARouterManager.gotoMainA().withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(getContext());
            }
            finishCurrent();
        } else if (v.getId() == R.id.wx_icon) {
            gotoWX();
        }
    }

    private void finishCurrent() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * On success, the method dismisses the confirm dialog, shows a toast, navigates away and then
     * records the delete count. On failure the dialog stays open, and the toast text ends with the
     * failure data.
     */
    private void deleteExpression(final Dialog dialog) {
        expressionModle.executeDelete(emotionBean, new IGetResultListener() {
            @Override
            public void success(Object data) {
                if (isDestroy) {
                    return;
                }
                dialog.dismiss();
                ToastUtils.showToast(getContext(), "表情已删除成功");
                deleteAndFinish();
                HashMap<String, String> map = new HashMap<>();
                map.put("content", String.valueOf(emotionBean.getImgType()));
                CountUtil.doClick(3, 2041, map);
            }

            @Override
            public void fial(Object data) {
                if (isDestroy) {
                    return;
                }
                ToastUtils.showToast(getContext(), "删除表情不成功 --" + data);
            }
        });
    }

    /**
     * An empty image id is filled in, along with the type, from a detail fetch before deleting.
     * The success path deletes only when it gets an EmotionInfoResponse with data. On failure a toast
     * appears only when the data is a BaseResponse.
     */
    private void doDelete(final Dialog dialog) {
        // A non-empty id deletes at once without a fetch.
        if (!TextUtils.isEmpty(emotionBean.getImgId())) {
            deleteExpression(dialog);
        } else {
            expressionModle.getPicDetail(emotionBean, new IGetResultListener() {
                @Override
                public void success(Object data) {
                    EmotionInfoResponse res = (EmotionInfoResponse) data;
                    // Returning here leaves the confirm dialog open with no message.
                    if (res == null || res.getData() == null) {
                        return;
                    }
                    EmotionBean newBean = res.getData();
                    // The fetched id is passed on without being checked again.
                    emotionBean.setImgId(newBean.getImgId());
                    emotionBean.setImgType(newBean.getImgType());
                    deleteExpression(dialog);
                }

                @Override
                public void fial(Object data) {
                    if(data instanceof BaseResponse){
                        ToastUtils.showToast(getContext(), "删除表情不成功,获取表情信息接口失败：" + ((BaseResponse) data).getMessage());
                    }
                }
            });
        }
    }

    /**
     * Does nothing if the presenter is null. afterCreate always sets it, so this happens only
     * before that runs.
     */
    private void deleteAndFinish() {
        if (expressionMakePresenter != null) {
            if (!TextUtils.isEmpty(source)) {
                expressionMakePresenter.jumpBackToSourceActivity(getContext(), source);
            } else {
                EventBus.getDefault().post(new CheckFinishEvent());
                expressionMakePresenter.finishCurrentTask(getActivity());
            }
        }
    }

    /**
     * Required by the browse listener. A size change needs no action here.
     */
    @Override
    public void onSizeFixed() {

    }

    /**
     * Only records click count 2042 with the image type as content. Nothing happens when there is
     * no bean.
     */
    private void saveImageToLocalPath() {
        if (emotionBean != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("content", String.valueOf(emotionBean.getImgType()));
            CountUtil.doClick(3, 2042, map);
        }
    }

    /**
     * The two preference flags are written before the launch intent is checked, so they stay set
     * even when the package is not installed. In that case the method returns without finishing
     * anything.
     */
    private void gotoWX() {
        if (getActivity() == null) {
            return;
        }
        SPUtils.put(getContext(), "emotion_scroll_to_local", true);
        SPUtils.put(getContext(), "SHOW_EMPTY_EXPRESSION", true);
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return;
        }
        // Rebuilt as a MAIN/LAUNCHER intent in a new task that points at the launch component. All
        // stacked activities are then finished before the click is counted.
        Intent itemIntent = new Intent("android.intent.action.MAIN");
        itemIntent.addCategory("android.intent.category.LAUNCHER");
        itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        itemIntent.setComponent(intent.getComponent());
        startActivity(itemIntent);
        ActivityStack.getInstance().finishAll();
        CountUtil.doClick(3, 2225);
    }

    /**
     * An already approved bean is shared at once. Otherwise its status is fetched: approval shares
     * the new bean, a pending status stores it and shows a toast, and a failure shows the same
     * toast and leaves the old bean in place.
     */
    private void shareExpression() {
        if (emotionBean.isAuditPassed()) {
            doShareEmotionBean(emotionBean);
        } else {
            checkTemplateAuditStatus(new TemplateAuditListener() {
                @Override
                public void onAuditPassed(EmotionBean newEmotionBean) {
                    emotionBean = newEmotionBean;
                    doShareEmotionBean(newEmotionBean);
                }

                @Override
                public void onAuditPending(EmotionBean newEmotionBean) {
                    emotionBean = newEmotionBean;
                    showAuditPendingToast();
                }

                @Override
                public void onFail() {
                    showAuditPendingToast();
                }
            });
        }
    }

    /**
     * The parameter shadows the field, so the dialog uses the bean passed in.
     */
    private void doShareEmotionBean(EmotionBean emotionBean) {
        if (getContext() == null) {
            return;
        }
        final ShareDialog shareDialog = new ShareDialog.Builder(getContext()).create();
        shareDialog.setActivity(getActivity());
        shareDialog.setShareListener(this);
        shareDialog.setEmotionBean(emotionBean);
        shareDialog.setEnabled(true);
        // Generating the template image is asynchronous and the dialog is shown straight away, so
        // the share path is set whenever the callback returns.
        if (emotionBean.isTemplate() && !justEditExpression) {
            expressionBrowseContainer.browseView.getGeneratedImage(new ExpressionBrowseView.GenerateImageListener() {
                @Override
                public void onImageGenerated(String localFilePath) {
                    shareDialog.setShareLocalFilePath(localFilePath);
                }
            });
        } else {
            shareDialog.setShareLocalFilePath(expressionBrowseContainer.browseView.getImagePath());
        }
        shareDialog.show();
    }

    /**
     * Weixin maps to "1", QQ to "0" and the circle to "2". Any other platform sends only
     * "content".
     */
    @Override
    public void onStart(PlatformType platformType) {
        HashMap<String, String> params = new HashMap<>();
        if (platformType == PlatformType.WEIXIN) {
            params.put("type", "1");
        } else if (platformType == PlatformType.QQ) {
            params.put("type", "0");
        } else if (platformType == PlatformType.WEIXIN_CIRCLE) {
            params.put("type", "2");
        }
        params.put("content", String.valueOf(emotionBean.getImgId()));
        CountUtil.doClick(3, 2039, params);
    }

    /**
     * Share results are not handled. Only the start of a share is counted.
     */
    @Override
    public void onShareSuccess(PlatformType platformType) {

    }

    @Override
    public void onCancel(PlatformType platformType) {

    }

    @Override
    public void onError(PlatformType platformType, Throwable throwable) {

    }

    /**
     * Results of one audit check. checkTemplateAuditStatus calls exactly one of the three, or none
     * when the listener is null.
     */
    interface TemplateAuditListener {
        void onAuditPassed(EmotionBean emotionBean);

        void onAuditPending(EmotionBean emotionBean);

        void onFail();
    }

    /**
     * Unlike fetchExpressionDetail, this replaces the whole field with the fetched bean before
     * notifying the listener. A null response or missing data counts as a failure, the same as
     * fial.
     */
    private void checkTemplateAuditStatus(final TemplateAuditListener listener) {
        expressionModle.getPicDetail(emotionBean, new IGetResultListener() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    EmotionInfoResponse res = (EmotionInfoResponse) data;
                    if (res.getData() != null) {
                        emotionBean = res.getData();
                        if (emotionBean.isAuditPassed()) {
                            if (listener != null) {
                                listener.onAuditPassed(emotionBean);
                            }
                        } else {
                            if (listener != null) {
                                listener.onAuditPending(emotionBean);
                            }
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void fial(Object data) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * The same toast is used for a pending audit and for a failed status fetch.
     */
    private void showAuditPendingToast() {
        ToastUtils.showToast(getContext(), "正在审核中，3分钟后可以用哦~");
    }

    /**
     * The flag is set only after the view is destroyed. The fetch callbacks rely on isAdded
     * instead.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroy = true;
    }
}
