/*
 * Shows expression types in a three-column grid as a dialog that appears only after the type list
 * has been fetched: init ends by calling getData, whose success callback fills the adapter and
 * calls show(). The one-argument constructor marks the source as the app. The two-argument one
 * marks it as the keyboard and attaches the window to the given view's window token. The user
 * picks up to three types or ticks a "no preference" box, and each choice clears the other.
 * Completing sends one entry per chosen id, then notifies the listener or posts an event, and
 * dismisses. A trailing "more" cell opens ChooseExpressionTypeActivity with the full details list
 * and closes the dialog.
 */
package com.qualavel.duoduo.square.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.ClassificationBean;
import com.fennetec.utily.ExpressionTypeHelper;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.adapter.ChooseExpressionTypeDialogAdapter;
import com.qualavel.duoduo.square.main.event.ExpressionTypeEvent;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChooseExpressionTypeDialog extends BaseDialog {
    private ChooseExpressionTypeDialogAdapter mChooseExpressionTypeAdapter;
    /**
     * Null until the fetch succeeds; its list fills this grid and its details are passed on to the
     * activity.
     */
    private ClassificationResponse.ClassificationData classificationData;
    private IExpressionModle mIExpressionModle;
    private static final String FROM_APP = "0";
    private static final String FROM_KEYBOARD = "1";
    private ImageView noTypePrefChkbox;
    private View noTypePrefView;
    private String from;
    /**
     * Optional; when set it is called on success instead of posting an ExpressionTypeEvent.
     */
    private OnCompleteListener mListener;

    public ChooseExpressionTypeDialog(Context context) {
        super(context);
        from = FROM_APP;
        init(context, null);
    }

    public ChooseExpressionTypeDialog(Context context, View v) {
        super(context);
        from = FROM_KEYBOARD;
        init(context, v);
    }

    /**
     * Steps run in a set order: analytics, window setup, content view, listeners, adapter and
     * finally getData, whose callback needs the adapter to exist.
     */
    private void init(Context context, View keyboardRoot) {
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        // The same map, holding only the source tag, is reused by the close button.
        CountUtil.doShow(1, 2295, map);
        Window window = this.getWindow();
        if (window != null) {
            View view = window.getDecorView();
            view.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // When shown from the keyboard, attach the dialog to the keyboard's window
            if (keyboardRoot != null) {
                // The view must already be attached to a window, since its token is what ties the
                // dialog to the keyboard's window.
                layoutParams.token = keyboardRoot.getWindowToken();
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            }
            window.setAttributes(layoutParams);
            // With this flag the window does not take over the input method.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_expression_type, null);
        setContentView(contentView);
        mIExpressionModle = new ExpressionModleImpl(context);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        findViewById(R.id.id_close_iv).setOnClickListener(v -> {
            dismiss();
            // Reports the close using the map built at the top of init.
            CountUtil.doClick(1, 2296, map);
        });


        findViewById(R.id.id_complete_tv).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                List<ExpressionTypeBean> selectBeans = mChooseExpressionTypeAdapter.getSelectBeans();
                // Proceeds when the no-preference box is ticked or at least one type is chosen;
                // ticking the box clears the grid, so on that path the list sent is empty.
                if (noTypePrefChkbox.isSelected() || (selectBeans != null && selectBeans.size() != 0)) {
                    // Four or more choices only show a toast and send nothing.
                    if (selectBeans.size() > 3) {
                        ToastUtils.showToast(context,
                                "最多可选择3种类型哦", 1000);
                        return;
                    }
                    final StringBuilder reportSb = new StringBuilder();
                    final List<ClassificationBean> list = new ArrayList<>();
                    for (int i = 0; i < selectBeans.size(); i++) {
                        ClassificationBean typeBean = new ClassificationBean();
                        typeBean.setType(selectBeans.get(i).classificationId);
                        // Each id is sent with a count of 1, unlike the activity, which sums
                        // selections per id.
                        typeBean.setCount(1);
                        list.add(typeBean);

                        // Builds "id1/id2/" for the report; the trailing slash is dropped on
                        // success.
                        reportSb.append(selectBeans.get(i).classificationId);
                        reportSb.append("/");
                    }
                    mIExpressionModle.classification(list, new IGetResultListener() {
                        @Override
                        public void success(Object o) {
                            ToastUtils.showToast(context, "已经记住你喜欢的表情包啦~");
                            if (mListener != null) {
                                mListener.onComplete();
                            } else {
                                EventBus.getDefault().post(new ExpressionTypeEvent());
                            }
                            ExpressionTypeHelper.setExpressionTypeSelected(getContext(), true);
                            dismiss();
                            HashMap<String, String> map = new HashMap<>();
                            // On the no-preference path no ids were appended, so the content is an
                            // empty string and no trimming is attempted.
                            if (reportSb.toString().length() > 0) {
                                map.put("content", reportSb.toString().substring(0, reportSb.length() - 1));
                            } else {
                                map.put("content", "");
                            }
                            map.put("from", ChooseExpressionTypeDialog.this.from);

                            CountUtil.doClick(1, 2297, map);
                        }

                        @Override
                        public void fial(Object o) {
                            ToastUtils.showToast(context, "提交失败，请重试~");
                        }
                    });
                } else {
                    ToastUtils.showToast(context,
                            "还未选择喜欢的表情哦", 1000);
                }
            }
        });

        noTypePrefView = contentView.findViewById(R.id.no_type_pref_view);
        noTypePrefChkbox = (ImageView) contentView.findViewById(R.id.no_type_pref_chkbox);
        noTypePrefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the box; turning it on also clears every grid selection, which keeps the
                // two choices exclusive.
                if (noTypePrefChkbox.isSelected()) {
                    noTypePrefChkbox.setSelected(false);
                } else {
                    noTypePrefChkbox.setSelected(true);
                    mChooseExpressionTypeAdapter.unselectAll();
                }
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        // The grid is sized from a fixed width of 303dp converted to pixels.
        mChooseExpressionTypeAdapter = new ChooseExpressionTypeDialogAdapter(getContext(), DisplayUtil.dp2px(303));
        // Adds the trailing "more" cell whose click handler is set next.
        mChooseExpressionTypeAdapter.setHasMoreView(true);
        mChooseExpressionTypeAdapter.setMoreViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseExpressionTypeActivity.class);
                // Needed because the context may not be an activity, for example when shown from
                // the keyboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", from);
                if (classificationData != null && classificationData.details != null) {
                    // Left out when no details were loaded, so the activity then receives a null
                    // list.
                    intent.putExtra("classificationData", (Serializable) classificationData.details);
                }
                context.startActivity(intent);
                dismiss();
                Map<String, String> map = new HashMap<>();
                map.put("from", from);
                CountUtil.doClick(1, 2298, map);
            }
        });
        mChooseExpressionTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // Picking a cell that ends up selected unticks the no-preference box.
                if (view.isSelected()) {
                    noTypePrefChkbox.setSelected(false);
                }
            }
        });
        RecyclerView rv = contentView.findViewById(R.id.id_content_rv);
        rv.setAdapter(mChooseExpressionTypeAdapter);
        rv.setLayoutManager(gridLayoutManager);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any toast this dialog showed is cancelled when it closes, by any path.
                ToastUtils.cancleToast();
            }
        });

        getData();
    }

    private void getData() {
        // Runs on construction with the application context; the dialog is not shown until this
        // returns data.
        CQRequestTool.getClassification(BaseApp.getContext(), ClassificationResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onSuccess(Object tag) {
                        ClassificationResponse mClassificationResponse = (ClassificationResponse) tag;
                        if (mClassificationResponse != null && mClassificationResponse.data != null) {
                            classificationData = mClassificationResponse.data;
                            // show() is reached only with a non-null list, so on failure or
                            // missing data the dialog never appears.
                            if (mChooseExpressionTypeAdapter != null && classificationData.list != null) {
                                mChooseExpressionTypeAdapter.setData(classificationData.list);
                                show();
                            }
                        }
                    }

                    @Override
                    public void onFail(int requestCode, String code, Object errorMsg) {

                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // The request is sent with its parameters unchanged.
                        return params;
                    }
                });
    }

    /**
     * Only one listener is kept; setting another replaces it, and setting null restores the event
     * post.
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback run after a successful submit, in place of posting an ExpressionTypeEvent.
     */
    public interface OnCompleteListener {
        void onComplete();
    }
}
