/*
 * Shows one saved expression in a browse container and offers delete, edit, create-new and share
 * actions for two modes held in from: the user's own expressions or their collection. afterCreate
 * reads the fragment arguments into fields, binds the container and wires click handlers that
 * check from and emotionBean when they run. In own-expression mode, and again on every TagEvent,
 * fetchExpressionDetail merges server fields into the shared emotionBean and rebinds the
 * container. A confirmed delete removes the item remotely, posts a refresh event and finishes the
 * host activity. EventBus registration spans onCreate to onDestroy.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionInfoResponse;
import com.fennetec.modle.response.ErrorBea;
import com.fennetec.ui.SureDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.RefreashMyTemplateEvent;
import com.brinotia.jb.makeexpression.event.RefreshCollectionEvent;
import com.brinotia.jb.makeexpression.event.TagEvent;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseContainer;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyExpressionDelegate extends BaseFragment {
    public static final int FROM_MY_EXPRESSION = 0;
    public static final int FROM_MY_COLLECTION = 1;
    /**
     * Read from the arguments in afterCreate and checked again inside each click handler, so it
     * decides the delete, edit, create and share behaviour.
     */
    public int from = FROM_MY_EXPRESSION;

    /**
     * The single bean every action works on; fetchExpressionDetail updates this same instance in
     * place rather than replacing it.
     */
    private EmotionBean emotionBean;
    private ExpressionBrowseContainer expressionBrowseContainer;
    private IExpressionMakeModel expressionMakeModel;
    private IExpressionModle expressionModle;
    /**
     * When true, the edit button is hidden.
     */
    private boolean isExpression = false;

    @Override
    public int getLayoutId() {
        return R.layout.delegate_my_expression;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        CountUtil.doShow(3, 2021);
        expressionMakeModel = new ExpressionMakeModelImpl();
        expressionModle = new ExpressionModleImpl(getActivity());
        // Must run before the arguments block, which dereferences expressionBrowseContainer.
        initPicViews();
        if (getArguments() != null) {
            emotionBean = getArguments().getParcelable("EMOTION_BEAN");
            from = getArguments().getInt("FROM", FROM_MY_EXPRESSION);
            isExpression = getArguments().getBoolean("isExpression",false);
            expressionBrowseContainer.browseView.setShowWaterMark(true);

            expressionBrowseContainer.setEmotionBean(emotionBean);
            // Only own expressions pass 3 to the container; collection items keep its default.
            if (from == FROM_MY_EXPRESSION) {
                expressionBrowseContainer.setFrom(3);
            }
        }


        // Delete asks for confirmation first; the dialog is passed to the delete methods so it is
        // dismissed only after the request succeeds.
        mRootView.findViewById(R.id.id_del_tv).setOnClickListener(v -> {
            CountUtil.doClick(3, 2024);
            if (getActivity()==null){
                return;
            }
            final SureDialog dialog = new SureDialog(getActivity());
            dialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
                @Override
                public void onSure() {
                    if (from == FROM_MY_COLLECTION) {
                        disfavor(dialog);
                    }else {
                        deleteMyTemplate(dialog);
                        CountUtil.doClick(3, 2025);

                    }
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });

        // This block and the isExpression block below both set the same view, and the second runs
        // last, so the visibility it sets is what stays.
        if (from == FROM_MY_COLLECTION) {
            mRootView.findViewById(R.id.id_edit_tv).setVisibility(View.GONE);
        }else {
            mRootView.findViewById(R.id.id_edit_tv).setVisibility(View.VISIBLE);

        }
        if (isExpression){
            mRootView.findViewById(R.id.id_edit_tv).setVisibility(View.GONE);
        }else {
            mRootView.findViewById(R.id.id_edit_tv).setVisibility(View.VISIBLE);
        }
        // Opens the editor for the current bean; the extras differ by mode.
        mRootView.findViewById(R.id.id_edit_tv).setOnClickListener(v -> {
            if (getActivity() == null)
                return;
            Intent i = new Intent(getActivity(), ExpressionMakeActivity.class);
            i.putExtra("fromAppTask", getActivity().getIntent().getBooleanExtra("fromAppTask", true));
            i.putExtra("isEdit", true);
            String imgUrl = emotionBean.getUrl();
            // A non-empty local image path from the browse view is sent as a Uri under imageFile;
            // otherwise the bean's remote url goes under imageUrl.
            if (!TextUtils.isEmpty(expressionBrowseContainer.browseView.getImagePath())) {
                i.putExtra("imageFile", Uri.parse(expressionBrowseContainer.browseView.getImagePath()));
            } else {
                i.putExtra("imageUrl", imgUrl);
            }
            if (from == FROM_MY_COLLECTION) {
                i.putExtra("out_from_template", 20);
            } else {
                i.putExtra("expressionId", emotionBean.getUploadId());
                i.putExtra("out_from_template", 18);

                // Falls back to imgId when templateImgId is empty, and to imgType when
                // templateImgType is 0, so the editor always receives some id and type.
                if (!TextUtils.isEmpty(emotionBean.getTemplateImgId())) {
                    i.putExtra("templateImgId", emotionBean.getTemplateImgId());
                } else {
                    i.putExtra("templateImgId", emotionBean.getImgId());
                }
                if (emotionBean.templateImgType != 0) {
                    i.putExtra("templateImgType", emotionBean.templateImgType);
                } else {
                    i.putExtra("templateImgType", emotionBean.getImgType());
                }
                i.putExtra("intent_edit_view_from", 3);
            }

            startActivity(i);
            CountUtil.doClick(3, 2026);
        });

        // Returns early when handleStoragePermission returns true; otherwise opens the entrance
        // dialog with 9 for own expressions or 4 for collections.
        mRootView.findViewById(R.id.id_create_new_temp_tv).setOnClickListener(v -> {
            if (getActivity()==null){
                return;
            }
            if (PermissionTipHelper.handleStoragePermission(getActivity(),mRootView)) return;
            CountUtil.doClick(3, 2027);
            MakeExpressionEntranceDialog mMakeExpressionEntranceDialog = null;
            if (from == FROM_MY_EXPRESSION){
                mMakeExpressionEntranceDialog = MakeExpressionEntranceDialog.newInstance(getActivity(), mRootView, 9);
            }else {
                mMakeExpressionEntranceDialog = MakeExpressionEntranceDialog.newInstance(getActivity(), mRootView, 4);
            }

            mMakeExpressionEntranceDialog.show();

        });

        // Collection items are shared as stored, unless the bean reports a pending audit, in which
        // case the host shows a toast instead; own expressions go through share(), which first
        // renders the image. The host is cast to ShowExpressionActivity.
        mRootView.findViewById(R.id.id_share_tv).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                if (from == FROM_MY_COLLECTION) {
                    EmotionBean emotionBean = getCurrentEmotionBean();
                    if (null == emotionBean) {
                        return;
                    }

                    if (null == getActivity()) {
                        return;
                    }
                    if (emotionBean.isAuditPending()) {
                        ((ShowExpressionActivity) getActivity()).showAuditPendingToast();
                        return;
                    }

                    ((ShowExpressionActivity) getActivity()).doShareEmotionBean(emotionBean);
                } else {
                    share();
                }
            }
        });
        // The initial detail fetch happens only for own expressions.
        if (from == FROM_MY_EXPRESSION) {
            fetchExpressionDetail();
            if (getActivity() instanceof ShowExpressionActivity) {
                ((ShowExpressionActivity) getActivity()).setTitleBarBgColor(Color.parseColor("#ffffff"));
            }
        }



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running on an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe()
    public void handleTagEvent(TagEvent event) {
        fetchExpressionDetail();
    }

    private void fetchExpressionDetail() {
        // The callback can arrive after the fragment is detached, hence the isAdded check before
        // touching views.
        expressionModle.getPicDetail(emotionBean, new IGetResultListener() {
            @Override
            public void success(Object resultList) {
                if (!isAdded()) {
                    return;
                }
                if (resultList == null)
                    return;
                EmotionInfoResponse emotionInfoResponse = (EmotionInfoResponse) resultList;
                if (emotionInfoResponse.getData() != null) {
                    EmotionBean data = emotionInfoResponse.getData();
                    // Only these five fields are copied, so values such as url and uploadId on the
                    // existing bean are kept.
                    emotionBean.setImgId(data.getImgId());
                    emotionBean.setImgType(data.getImgType());
                    emotionBean.setIsUserUpload(data.getIsUserUpload());
                    emotionBean.setTemplateImgId(data.getTemplateImgId());
                    emotionBean.setTags(data.getTags());
                    expressionBrowseContainer.setEmotionBean(emotionBean);
                }
            }

            // Failures are ignored; the bean and the container keep their previous values.
            @Override
            public void fial(Object o) {

            }
        });
    }

    private void initPicViews() {
        expressionBrowseContainer = (ExpressionBrowseContainer) mRootView.findViewById(R.id.expression_container);
    }


    public EmotionBean getCurrentEmotionBean() {
        return emotionBean;
    }

    /**
     * The lambda's emotionBean is the bean handed back by getGeneratedImage, and it shadows the
     * field; nothing happens if the container is null.
     */
    public void share() {
        if (expressionBrowseContainer != null) {
            expressionBrowseContainer.browseView.getGeneratedImage(emotionBean -> {
                if (getActivity() != null) {
                    ((ShowExpressionActivity) getActivity()).doShareEmotionBean(emotionBean);
                }
            });
        }
    }

    /**
     * 取消收藏
     */
    final void disfavor(Dialog dialog) {
        // The model call takes a list, so the single current bean is wrapped in a one-element
        // list.
        List<EmotionBean> list = new ArrayList<>();
        list.add(emotionBean);
        expressionMakeModel.deleteMyExpressionList(list, new IGetResultListener() {
            @Override
            public void success(Object o) {
                if (!isAdded()) {
                    return;
                }
                // The refresh event is posted before the activity finishes, so listening screens
                // can reload without the removed item.
                EventBus.getDefault().post(new RefreshCollectionEvent());
                ToastUtils.showToast(getContext(), "删除成功");
                if (getActivity() != null) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            }

            @Override
            public void fial(Object o) {
                if (!isAdded()) {
                    return;
                }
                // Only ErrorBea failures show their message; any other failure object is dropped
                // silently and the dialog stays open.
                if (o instanceof ErrorBea) {
                    ToastUtils.showToast(getContext(), ((ErrorBea) o).getMsg());
                }
            }
        });
    }

    /**
     * 删除表情
     */
    final void deleteMyTemplate(Dialog dialog) {
        // The request carries two parallel one-element lists, one with the image id and one with
        // the upload id.
        List<Object> imgIdList = new ArrayList<>();
        List<Long> uploadList = new ArrayList<>();
        imgIdList.add(emotionBean.getImgId());
        // uploadId is already a long and is boxed into the Long list.
        uploadList.add(emotionBean.getUploadId());
        CQRequestTool.deleteTemplate(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap parames) {
                // The request tool supplies the params map and this callback adds both lists under
                // their keys.
                parames.put("imgIdList", imgIdList);
                parames.put("uploadIdList", uploadList);
                return parames;
            }

            @Override
            public void onSuccess(Object obj) {
                if (!isAdded()) {
                    return;
                }
                ToastUtils.showToast(getContext(), "表情删除成功");

                // The dialog is dismissed here, then RefreashMyTemplateEvent is sent before the
                // activity finishes; on failure only a toast appears and the dialog remains open.
                dialog.dismiss();
                RefreashMyTemplateEvent.send();
                if (getActivity() != null)
                    getActivity().finish();
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
                if (!isAdded()) {
                    return;
                }
                // The application context is used, since the fragment is known to be attached only
                // through the isAdded check above.
                ToastUtils.showToast(BaseApp.getContext(), "删除失败");
            }
        });
    }


}
