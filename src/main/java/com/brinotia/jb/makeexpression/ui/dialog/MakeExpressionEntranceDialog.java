/*
 * Presents an entry panel with several ways to start making an expression: picking an image,
 * taking a photo, choosing a local picture, opening hot templates, converting a local video, or
 * jumping to the expression center. Callers build it through newInstance or Builder, which record
 * the source code outFrom, the center-entry flag and an optional view whose window token the
 * dialog attaches to. Setters then store keyword, subject, topic and upload-source values that are
 * copied into launch intents at click time. Each click goes first to an optional
 * OnDialogItemClickListener. Most action branches then pass a background-start check for sources
 * outside the app, and several add a login gate, before starting an activity, dismissing and
 * reporting a count event tagged with outFrom.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.MakeExpressionAdAdapter;
import com.brinotia.jb.makeexpression.ui.HotTemplateActivity;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.brinotia.jb.makeexpression.video.ui.LocalVideoListActivity;

import common.support.base.BaseDialog;
import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.net.IGetResultListener;
import common.support.utils.BannerUtils;
import common.support.utils.CountUtil;
import common.support.utils.OSUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.HashMap;
import java.util.List;

public class MakeExpressionEntranceDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Sent as the "fromInt" extra to RouteActivity; the photo branch also reuses FROM_UPLOAD (2)
     * as its "type" extra.
     */
    public static final int FROM_TAKE_PHOTO = 1;
    public static final int FROM_UPLOAD = 2;

    // dialog From
    public static final int OUT_FROM_MAIN = 1;
    /**
     * Source codes kept in outFrom. isFromApp treats 1, 3, 4, 5, 7, 8, 9, 10, 11, 12 and 15 as
     * in-app sources, while 2, 6, 13, 14 and 16 must pass the background-start check.
     */
    public static final int OUT_FROM_TOPIC = 2;           //从话题页添加表情
    public static final int OUT_FROM_TOPIC_BROWSE = 3;    //从话题浏览页添加表情
    public static final int OUT_FROM_MY_COLLECTION = 4;    //从我的收藏页添加表情
    public static final int OUT_FROM_ME_FRAGMENT = 5;    //从个人中心添加
    public static final int OUT_FROM_KEYBOARD_COLLECT = 6;  //键盘表情收藏添加
    public static final int OUT_FROM_ALBUM = 7;             //从相册添加
    public static final int OUT_FROM_COMPLETE = 8;          //从完成页添加
    public static final int OUT_FROM_KEYBOARD_IMAGINARY = 13;   //聊天键盘出处标识
    /**
     * The only source for which init skips the banner fetch, so its ad list stays empty.
     */
    public static final int OUT_FROM_INPUT_MAKE_EMOTION = 14;
    public static final int OUT_FROM_MY_TEMPLATE = 9;           //我的模板页添加
    public static final int OUT_FROM_TOPIC_UPLOAD = 10;         //话题 上传表情
    public static final int OUT_FROM_MY_UPLOAD_SEARCH = 11;     //将上传表情作为搜索结果上传
    public static final int OUT_FROM_MY_UPLOAD_ADD = 12;
    /**
     * 社区上传跳转
     */
    public static final int OUT_FROM_COMMUNITY = 15;

    public static final int OUT_FROM_HOME_TAB_EXPRESSION = 16;   // App首页表情Tab页添加按钮

    /**
     * Sent as the USER_UPLOAD_FROM extra by the image, photo and local-picture branches; it stays
     * 0 unless setUserUploadFrom is called.
     */
    private int mUserUploadFrom = 0;    //用户上传来源，随跳转传递

    /**
     * Set only through Builder.create via setFrom; it drives isFromApp, the banner skip, the
     * "from" extras and every tracking event.
     */
    private int outFrom;
    /**
     * The choose-cancel click is the only thing that toggles these two views: it shows the center
     * container and hides the bottom area.
     */
    private View mContainerView;
    private View mBottomView;

    /**
     * Hint panel made visible by showOpenActivityPermission when a background start is refused.
     */
    private View mPerssionView;
    /**
     * Gets a layout manager and adapter only after a banner fetch returns a non-empty list.
     */
    private RecyclerView mAdRv;

    /**
     * 用于权限提示及窗口token
     */
    private View tokenView;
    /**
     * Gets first refusal on every click; returning true stops the dialog's own handling.
     */
    private OnDialogItemClickListener listener;

    private String keyWord;
    private int subjectId;
    /**
     * Replaced by the Builder's Params in create, so this default only matters for dialogs built
     * with a constructor directly, where showExpressionCenter stays true.
     */
    private Params params = new Params();
    /**
     * Set together with topicId through setTopicId and forwarded as the make_expression_from
     * extra.
     */
    public int fromSearch;
    public long topicId;

    public MakeExpressionEntranceDialog(Context context) {
        super(context);
    }

    public MakeExpressionEntranceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Offers the expression center entry for every source except OUT_FROM_MAIN: from 1 gives
     * false, from 5 gives true. A non-null token lends its window token to the dialog.
     */
    public static MakeExpressionEntranceDialog newInstance(Context context, View token, int from) {
        return new MakeExpressionEntranceDialog.Builder(context)
                .setFrom(from)
                .setShowExpressionCenter(from != OUT_FROM_MAIN)
                .create(token);
    }

    /** From a screen's own window: no token is needed. */
    public static MakeExpressionEntranceDialog newInstance(Context context, int from) {
        return newInstance(context, null, from);
    }


    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The second argument goes into fromSearch, not outFrom, and ends up as the
     * make_expression_from extra.
     */
    public void setTopicId(long topicId, int from) {
        this.topicId = topicId;

        fromSearch = from;


    }

    public void setUserUploadFrom(int from) {
        mUserUploadFrom = from;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here and not in the constructor, so mAdRv and the other view fields
        // stay null until the dialog is first created. The setters only store values that are read
        // later, at click time.
        init();
    }

    @Override
    public void show() {
        super.show();
        // Each call to show, including a re-show of the same instance, reports a display event
        // with the current outFrom.
        trackShowEvent(outFrom);
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_make_expression_entrance, null);
        setContentView(view);
        // Width spans the screen and height wraps the panel. This is skipped when there is no
        // window.
        setLayoutFullScreen();

        mContainerView = view.findViewById(R.id.id_make_expression_center_cl);
        mBottomView = view.findViewById(R.id.id_make_expression_bottom_cl);
        mPerssionView = view.findViewById(R.id.layout_permission_toast);
        mAdRv = view.findViewById(R.id.id_ad_rv);
        // The fetch is asynchronous, so rows can appear after the panel is already visible.
        if (outFrom != OUT_FROM_INPUT_MAKE_EMOTION) {
            updateDialogBanner();
        }
        view.findViewById(R.id.id_make_expression_close_iv).setOnClickListener(this);
        View expressionEnterView = view.findViewById(R.id.id_goto_expression_enter_tv);
        // The center entry's click listener is attached only when params.showExpressionCenter is
        // true; otherwise any listener is cleared.
        if (params.showExpressionCenter) {
            expressionEnterView.setVisibility(View.GONE);
            expressionEnterView.setOnClickListener(this);
        } else {
            expressionEnterView.setVisibility(View.GONE);
            expressionEnterView.setOnClickListener(null);
        }
        view.findViewById(R.id.id_make_expression_pic_tv).setOnClickListener(this);
        view.findViewById(R.id.id_make_expression_photo_tv).setOnClickListener(this);
        view.findViewById(R.id.id_make_expression_choose_cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.id_local_pic_tv).setOnClickListener(this);
        view.findViewById(R.id.id_hot_expression_tv).setOnClickListener(this);
        view.findViewById(R.id.id_make_view_gif_iv).setOnClickListener(this);
        // Back only dismisses; no tracking event is sent.
        view.findViewById(R.id.back).setOnClickListener(v -> dismiss());

        //屏蔽点击穿透
        view.findViewById(R.id.id_make_expression_center_cl).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 处理触摸事件，阻止点击穿透
                // 返回true表示消费该事件
                return true;
            }
        });

    }

    private void setLayoutFullScreen() {
        if (getWindow() == null) {
            return;
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void updateDialogBanner() {
        // Requests banners for position 11. The result arrives through the listener after init has
        // returned.
        BannerUtils.fetchNewBannerByPosition(getContext(), new IGetResultListener() {
            @Override
            public void success(Object o) {
                // Any result that is not a BusinessResponse leaves the ad list without an adapter.
                // The same happens if the list view is missing.
                if (!(o instanceof BusinessResponse)) {
                    return;
                }
                if (mAdRv == null) {
                    return;
                }
                List<BusinessBean> data = ((BusinessResponse) o).getData();
                // Null or empty data leaves the list untouched. A non-empty list gets a vertical
                // layout and an adapter that also holds this dialog.
                if (data != null && data.size() > 0) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                            LinearLayoutManager.VERTICAL, false);
                    mAdRv.setLayoutManager(linearLayoutManager);
                    MakeExpressionAdAdapter mAdapter = new MakeExpressionAdAdapter(data, MakeExpressionEntranceDialog.this);
                    mAdRv.setAdapter(mAdapter);

                }
            }

            @Override
            public void fial(Object o) {

            }
        }, 11);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public void onClick(View v) {
        // A listener returning false, or no listener at all, lets the matching default branch
        // below run.
        if (listener != null) {
            if (listener.onDialogClick(this, v.getId())) {
                return;
            }
        }
        int resId = v.getId();

        // Expression center: opens the deep-link main intent in a new task, then dismisses and
        // tracks the click.
        if (resId == R.id.id_goto_expression_enter_tv) {
            if (!checkPermission()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse("jianduoduo://app/main"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            dismiss();
            trackClickExpressionCenter(outFrom);
        } else if (resId == R.id.id_make_expression_pic_tv) {
            if (!checkPermission()) {
                return;
            }
            // Image pick is gated by login. Nothing in this code closes the dialog when login
            // fails.
            LoginGuideDialog.showLoginDialog(getContext(), new LoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    // Checked only after login succeeds. If write-storage access is missing, the
                    // panel closes and a storage tip is shown against tokenView, which is null
                    // when no token view was given.
                    int checkPermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {

                        // 权限未开启，先收起面板，弹出提示
                        dismiss();
                        PermissionTipHelper.showStorageTip(getContext(), tokenView);
                        return;
                    }


                    Intent intent = getRouteIntent();
                    intent.putExtra("subject_id", subjectId);
                    // type 1 with fromInt FROM_UPLOAD marks picking an existing image. The photo
                    // branch instead sends type 2 with fromInt FROM_TAKE_PHOTO.
                    intent.putExtra("type", 1);
                    intent.putExtra("keyWord", keyWord);
                    intent.putExtra("fromInt", FROM_UPLOAD);
                    intent.putExtra("fromAppTask", isFromApp());
                    intent.putExtra("out_from_template", outFrom);
                    intent.putExtra("make_expression_from", fromSearch);
                    intent.putExtra("topicId", topicId);
                    intent.putExtra("USER_UPLOAD_FROM", mUserUploadFrom);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    dismiss();
                    trackClickSelectImage(outFrom);
                }

                @Override
                public void onLoginFail() {

                }
            });
        } else if (resId == R.id.id_make_expression_photo_tv) {
            if (!checkPermission()) {
                return;
            }
            // Photo branch: same login gate, but with no storage permission check before routing.
            LoginGuideDialog.showLoginDialog(getContext(), new LoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    Intent intent = getRouteIntent();
                    intent.putExtra("subject_id", subjectId);
                    intent.putExtra("type", FROM_UPLOAD);
                    intent.putExtra("keyWord", keyWord);
                    intent.putExtra("fromInt", FROM_TAKE_PHOTO);
                    intent.putExtra("fromAppTask", isFromApp());
                    intent.putExtra("out_from_template", outFrom);
                    intent.putExtra("make_expression_from", fromSearch);
                    intent.putExtra("topicId", topicId);
                    intent.putExtra("USER_UPLOAD_FROM", mUserUploadFrom);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    dismiss();
                    trackClickCapture(outFrom);

                }

                @Override
                public void onLoginFail() {

                }
            });


        } else if (resId == R.id.id_make_expression_choose_cancel_tv) {
            // Returns to the center choices without dismissing and without tracking.
            mContainerView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.GONE);
            return;
        } else if (resId == R.id.id_make_expression_close_iv) {
            dismiss();
        } else if (resId == R.id.id_local_pic_tv) {
            if (!checkPermission()) {
                return;
            }

            // Local picture: no login gate, no subject_id or out_from_template extras, and no
            // tracking event, unlike the image branch.
            Intent intent = getRouteIntent();
            intent.putExtra("type", 1);
            intent.putExtra("keyWord", keyWord);
            intent.putExtra("fromInt", FROM_UPLOAD);
            intent.putExtra("fromAppTask", isFromApp());
            intent.putExtra("topicId", topicId);
            intent.putExtra("USER_UPLOAD_FROM", mUserUploadFrom);

            intent.putExtra("make_expression_from", fromSearch);
            getContext().startActivity(intent);
            dismiss();
        } else if (resId == R.id.id_hot_expression_tv) {
            if (!checkPermission()) {
                return;
            }

            // Hot templates need only the background-start check; no extras are passed.
            Intent intent = new Intent(getContext(), HotTemplateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            dismiss();
        } else if (resId == R.id.id_make_view_gif_iv) {
            if (!checkPermission()) {
                return;
            }

            // The click is counted before the login check, so it is recorded even when the user
            // must log in first.
            HashMap<String, String> map = new HashMap<>();
            map.put("from ", "" + outFrom);
            CountUtil.doClick(16, 3492, map);
            // Needs a phone-code login. Without it, the login guide opens tagged
            // "from_local_video" with outFrom, and the panel closes.
            boolean hasPhoneToken = UserUtils.isPhoneCodeLogin();
            if (!hasPhoneToken) {
                LoginGuideDialog.showLoginDialog(getContext(), "from_local_video", outFrom);
                dismiss();
                return;
            }

            Intent intent = new Intent(getContext(), LocalVideoListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // outFrom travels as the "from" extra here rather than as out_from_template.
            intent.putExtra("from", outFrom);
            getContext().startActivity(intent);
            dismiss();
        }
    }

    /**
     * Private, so outFrom can only be set through Builder.create.
     */
    private void setFrom(int outFrom) {
        this.outFrom = outFrom;
    }

    /**
     * Every RouteActivity launch starts from this intent. FLAG_ACTIVITY_NEW_TASK is required when
     * the dialog's context is not an activity.
     */
    public Intent getRouteIntent() {
        Intent intent = new Intent(getContext(), RouteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * In-app sources pass straight through. Others need OSUtils.canBackgroundStart; on refusal the
     * hint panel is offered and the click is abandoned. For example, outFrom 6 on a device that
     * denies background starts returns false.
     */
    private boolean checkPermission() {
        if (!isFromApp()) {
            if (!OSUtils.canBackgroundStart(getContext())) {
                showOpenActivityPermission();
                return false;
            }
        }
        return true;
    }

    /**
     * True for the eleven listed sources. Besides deciding the permission check, it is sent as the
     * fromAppTask extra.
     */
    private boolean isFromApp() {
        return outFrom == OUT_FROM_MAIN
                || outFrom == OUT_FROM_ALBUM
                || outFrom == OUT_FROM_COMPLETE
                || outFrom == OUT_FROM_MY_TEMPLATE
                || outFrom == OUT_FROM_TOPIC_UPLOAD
                || outFrom == OUT_FROM_MY_UPLOAD_SEARCH
                || outFrom == OUT_FROM_MY_UPLOAD_ADD
                || outFrom == OUT_FROM_TOPIC_BROWSE
                || outFrom == OUT_FROM_ME_FRAGMENT
                || outFrom == OUT_FROM_MY_COLLECTION
                || outFrom == OUT_FROM_COMMUNITY;
    }

    private void showOpenActivityPermission() {
        // When the stored flag is true, which the checkbox sets, the hint is suppressed on later
        // refusals, though the click still fails.
        boolean canShowAgain = (boolean) SPUtils.get(getContext(), "OpenActivityPermission", false);
        if (canShowAgain) {
            return;
        }

        // The panel stays until cancel or close is tapped. The listeners are re-attached on each
        // call, replacing the earlier ones.
        mPerssionView.setVisibility(View.VISIBLE);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            mPerssionView.setVisibility(View.GONE);
        });

        findViewById(R.id.tv_close).setOnClickListener(v -> {
            mPerssionView.setVisibility(View.GONE);
        });

        CheckBox cb = findViewById(R.id.cb_toast_again);
        // Each change is written immediately, so unticking the box brings the hint back.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtils.put(getContext(), "OpenActivityPermission", isChecked);
        });
    }

    /**
     * The four tracking helpers differ only in event id; each sends the source as "from" under
     * group 16.
     */
    private static void trackShowEvent(int from) {
        HashMap<String, String> extParams = new HashMap<>();
        extParams.put("from", String.valueOf(from));
        CountUtil.doShow(16, 2087, extParams);
    }

    private static void trackClickSelectImage(int from) {
        HashMap<String, String> extParams = new HashMap<>();
        extParams.put("from", String.valueOf(from));
        CountUtil.doClick(16, 2088, extParams);
    }

    private static void trackClickCapture(int from) {
        HashMap<String, String> extParams = new HashMap<>();
        extParams.put("from", String.valueOf(from));
        CountUtil.doClick(16, 2089, extParams);
    }

    private static void trackClickExpressionCenter(int from) {
        HashMap<String, String> extParams = new HashMap<>();
        extParams.put("from", String.valueOf(from));
        CountUtil.doClick(16, 2090, extParams);
    }

    /**
     * Values set on the Builder are copied only when create runs, so later changes to the Builder
     * do not reach an already created dialog.
     */
    public static class Builder {

        private Context context;
        private int outFrom;

        private Params params = new Params();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFrom(int outFrom) {
            this.outFrom = outFrom;
            return this;
        }

        public Builder setShowExpressionCenter(boolean isShow) {
            params.showExpressionCenter = isShow;
            return this;
        }

        /**
         * Window attributes are applied here, before the dialog's onCreate. The window type is a
         * fixed raw value, and the token comes from the given view when one is supplied.
         */
        public MakeExpressionEntranceDialog create(View token) {
            MakeExpressionEntranceDialog make = new MakeExpressionEntranceDialog(context);
            make.setFrom(outFrom);
            Window window = make.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.type = 1005;
                if (token != null) {
                    params.token = token.getWindowToken();
                }
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.horizontalMargin = 0F;
                params.verticalMargin = 0F;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Because the window stays focusable, this flag keeps it from interacting with the
                // input method.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            make.tokenView = token;
            // This params is the Builder's Params field, because the LayoutParams variable of the
            // same name exists only inside the if block.
            make.params = params;
            make.setCanceledOnTouchOutside(true);
            return make;
        }
    }

    /**
     * Holds display options that the Builder hands to the dialog. By default the center entry is
     * shown.
     */
    public static class Params {
        public boolean showExpressionCenter = true;
    }

    /**
     * Return true to consume the click, or false to let the dialog run its default action for
     * resId.
     */
    public interface OnDialogItemClickListener {
        boolean onDialogClick(Dialog dialog, int resId);
    }
}
