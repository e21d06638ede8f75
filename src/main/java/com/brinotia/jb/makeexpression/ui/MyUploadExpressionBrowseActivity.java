/*
 * Shows one of the user's uploaded expression images in a browse container and offers
 * save-to-templates, delete, edit, create-new-template and share actions from the title bar and
 * bottom buttons. initViews reads the EmotionBean from the launching intent and takes type and
 * uploadId from it; initData then fetches fresh data with getPicByUpload, which replaces
 * emotionBean and refreshes the container and save button. A TagEvent arriving over EventBus sets
 * isEditTags and refetches, and on leaving through the title bar or back key setRequestIntent
 * hands the list position and current tags back to the caller. Each user action also reports the
 * image id and slash-joined tags to SearchMonitorHelper.
 */
package com.brinotia.jb.makeexpression.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionInfoResponse;
import com.fennetec.share.ShareDialog;
import com.fennetec.ui.SureDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.ReloadMyUploadEvent;
import com.brinotia.jb.makeexpression.event.TagEvent;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseContainer;
import com.brinotia.jb.makeexpression.util.SaveUtil;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;
import common.support.model.BaseResponse;
import common.support.net.IGetResultListener;
import common.support.share.ShareManager;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的上传 - 表情大图浏览页
 */
public class MyUploadExpressionBrowseActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareListener {

    /**
     * Save-to-templates button; setSave swaps its top icon, and it is hidden when the model
     * already holds this upload.
     */
    private TextView mSavedTv;
    private ExpressionBrowseContainer mExpressionBrowseContainer;
    private IExpressionModle mIExpressionModle;
    /**
     * Starts as the intent extra and is replaced by server data after each successful fetch, so
     * every action works on the latest copy.
     */
    private EmotionBean emotionBean;
    /**
     * Copied from the bean's image type in initViews and sent with uploadId on every
     * getPicByUpload request.
     */
    private int type; // 图片类型
    private long uploadId;
    private IExpressionMakeModel expressionMakeModel;
    private IExpressionMakePresenter makePresenter;
    /**
     * Set only by handleTagEvent; while false, leaving the screen sets no result.
     */
    private boolean isEditTags;

    @Override
    public int getContentView() {
        return R.layout.activity_my_upload_expression_browse;
    }

    @Override
    public void titleBarLeftClick() {
        // The result has to be set before finish() so the caller receives it.
        setRequestIntent();
        finish();
    }

    @Override
    public void titleBarRightClick() {
        if (emotionBean != null) {
            doShareEmotionBean(emotionBean);

            // Tags are joined with a trailing slash, e.g. ["cat","cute"] gives "cat/cute/"; null
            // or empty tags give "".
            List<String> tags = emotionBean.getTags();
            StringBuilder sb = new StringBuilder();
            if (tags != null) {
                for (String str : tags) {
                    sb.append(str);
                    sb.append("/");
                }
            }
            SearchMonitorHelper.clickMyUploadShare(emotionBean.getImgId(), sb.toString());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setRequestIntent();
        }
        // The back key is still passed to super, so the result set above travels with the normal
        // back handling.
        return super.onKeyDown(keyCode, event);
    }

    private void setRequestIntent() {
        if (isEditTags) {
            Intent data = new Intent();
            // The position is echoed from the launching intent, or -1 if it was not supplied.
            data.putExtra("expression_list_position",
                    getIntent().getIntExtra("expression_list_position", -1));
            if (emotionBean != null) {
                // The tags go in as an ArrayList extra, so the list from getTags must be an
                // ArrayList at runtime for this cast to hold.
                data.putExtra("expression_upload_tags", (ArrayList<String>) emotionBean.getTags());
            }
            // Result code 1 is set only after a tag edit; otherwise the caller gets no result.
            setResult(1, data);
        }
    }

    @Override
    public void initViews() {

        // The guard is needed because EventBus throws when a subscriber that is already registered
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setRightIcon(R.drawable.ic_right_share);
        expressionMakeModel = new ExpressionMakeModelImpl();
        mIExpressionModle = new ExpressionModleImpl(this);
        makePresenter = new ExpressionMakePresenterImpl();

        // The launch intent must carry this bean, since uploadId and type are read from it
        // straight away.
        emotionBean = getIntent().getParcelableExtra(ConstantValues.EMOTION);

        mExpressionBrowseContainer = findViewById(R.id.expression_container);
        uploadId = emotionBean.getUploadId();
        type = emotionBean.getImgType();
        mExpressionBrowseContainer.setFrom(7);
        mSavedTv = findViewById(R.id.id_save_iv);
        mSavedTv.setOnClickListener(this);
        findViewById(R.id.id_delete_tv).setOnClickListener(this);
        findViewById(R.id.id_edit_tv).setOnClickListener(this);
        findViewById(R.id.id_add_new_template_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.id_save_iv) { // 保存到我的模版
            if (emotionBean != null) {
                // When the model reports this url and upload id as already present, the tap does
                // nothing: no dialog and no analytics event.
                if (expressionMakeModel.isExpressionFromUploadIdExist(
                        this, emotionBean.getUrl(), emotionBean.getUploadId())) {
                    // 已经收藏了
                    return;
                }
                // When the storage permission helper returns true the save stops here, and the
                // user has to tap again later.
                if (PermissionTipHelper.handleStoragePermission(this, mExpressionBrowseContainer)) {
                    return;
                }
                List<EmotionBean> list = new ArrayList<>();
                list.add(emotionBean);

                LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                // Both callbacks dismiss the loading dialog; only success switches the icon and
                // increments the container's download count.
                expressionMakeModel.saveExitImg(this, list, new IGetResultListener() {
                    @Override
                    public void success(Object o) {
                        dialog.dismiss();
                        setSave(true);
                        mExpressionBrowseContainer.updateDownloadCount();
                        ToastUtils.showSafeToast(MyUploadExpressionBrowseActivity.this, "已加入我的模版");
                    }

                    @Override
                    public void fial(Object o) {
                        dialog.dismiss();
                        ToastUtils.showSafeToast(MyUploadExpressionBrowseActivity.this, "加入模版失败");
                    }
                });

                // The analytics event fires as soon as the save starts, not after its result
                // arrives.
                List<String> tags = emotionBean.getTags();
                StringBuilder sb = new StringBuilder();
                if (tags != null) {
                    for (String str : tags) {
                        sb.append(str);
                        sb.append("/");
                    }
                }
                SearchMonitorHelper.clickMyUploadAddTemplate(emotionBean.getImgId(), sb.toString());
            }
        } else if (id == R.id.id_delete_tv) { // 删除
            // Deletion waits for confirmation; onSure hands this dialog to deleteExpression, which
            // closes it only when the delete succeeds, so after a failure it stays open.
            SureDialog dialog = new SureDialog(this);
            dialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
                @Override
                public void onSure() {
                    deleteExpression(dialog);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();

            // The delete click is reported when the dialog opens, whether or not the user
            // confirms.
            if (emotionBean != null) {
                List<String> tags = emotionBean.getTags();
                StringBuilder sb = new StringBuilder();
                if (tags != null) {
                    for (String str : tags) {
                        sb.append(str);
                        sb.append("/");
                    }
                }
                SearchMonitorHelper.clickMyUploadDel(emotionBean.getImgId(), sb.toString());
            }

        } else if (id == R.id.id_edit_tv) { // 编辑

            gotoEdit();


            if (emotionBean != null) {
                List<String> tags = emotionBean.getTags();
                StringBuilder sb = new StringBuilder();
                if (tags != null) {
                    for (String str : tags) {
                        sb.append(str);
                        sb.append("/");
                    }
                }
                SearchMonitorHelper.clickMyUploadEdit(emotionBean.getImgId(), sb.toString());
            }
        } else if (id == R.id.id_add_new_template_tv) { // 创建新模板
            // The editor is opened only after the storage permission check passes; 16 is the same
            // value gotoEdit sends as out_from_template.
            if (PermissionTipHelper.handleStoragePermission(this, v)) {
                return;
            }
            makePresenter.openExpressionMake(this, "", 16);
            SearchMonitorHelper.clickMyUploadAddGoAdd();
        }
    }

    private void gotoEdit() {
        Intent intent = new Intent(this, ExpressionMakeActivity.class);
        // The editor gets the image url, an edit flag and a local file id that SaveUtil derives
        // from that same url.
        intent.putExtra("imageUrl", emotionBean.getUrl());
        intent.putExtra("isEdit", true);
        intent.putExtra("LocalFileId",
                SaveUtil.generateLocalFileIdForUrl(emotionBean.getUrl()));
        intent.putExtra("make_expression_from", 3);
        intent.putExtra("out_from_template", 16);

        // A template id is preferred when non-empty, otherwise the image's own id is sent, e.g.
        // templateImgId "" with imgId "x" sends "x".
        if (!TextUtils.isEmpty(emotionBean.getTemplateImgId())) {
            intent.putExtra("templateImgId", emotionBean.getTemplateImgId());
        } else {
            intent.putExtra("templateImgId", emotionBean.getImgId());
        }
        // Likewise, a non-zero templateImgType wins; zero falls back to the image's own type.
        if (emotionBean.templateImgType != 0) {
            intent.putExtra("templateImgType", emotionBean.templateImgType);
        } else {
            intent.putExtra("templateImgType", emotionBean.getImgType());
        }

        startActivity(intent);
    }

    @Subscribe
    public void handleTagEvent(TagEvent event) {
        isEditTags = true;
        getExpressionImageInfo();
    }

    @Override
    public void initData() {
        getExpressionImageInfo();
    }

    /**
     * 获取表情大图信息
     */
    private void getExpressionImageInfo() {
        // The field itself is rewritten, so once 6 becomes 7 every later request also sends 7.
        if (type == 6) {
            type = 7;
        }
        mIExpressionModle.getPicByUpload(new IGetResultListener() {
            @Override
            public void success(Object o) {
                // A response of another type or with null data leaves the bean and the screen
                // unchanged.
                if (o instanceof EmotionInfoResponse) {
                    EmotionBean data = ((EmotionInfoResponse) o).getData();
                    if (data != null) {
                        emotionBean = data;
                        mExpressionBrowseContainer.setEmotionBean(emotionBean);
                        // An upload the model already holds hides the save button; otherwise the
                        // button is shown with the not-saved icon.
                        if (expressionMakeModel.isExpressionFromUploadIdExist(
                                MyUploadExpressionBrowseActivity.this, emotionBean.getUrl(), emotionBean.getUploadId())) {
                            // 已经收藏了
                            if (mSavedTv != null) {
                                mSavedTv.setVisibility(View.GONE);
                            }
                        } else {
                            setSave(false);
                            if (mSavedTv != null) {
                                mSavedTv.setVisibility(View.VISIBLE);
                            }
                        }

                        List<String> tags = emotionBean.getTags();
                        StringBuilder sb = new StringBuilder();
                        if (tags != null) {
                            for (String str : tags) {
                                sb.append(str);
                                sb.append("/");
                            }
                        }
                        SearchMonitorHelper.showMyUploadBrower(emotionBean.getImgId(), sb.toString());

                    }
                }
            }

            @Override
            public void fial(Object o) {
                // The failure payload is cast to String to be shown as the toast text.
                ToastUtils.showSafeToast(MyUploadExpressionBrowseActivity.this, (String) o);
            }
        }, type, uploadId);
    }

    /**
     * 删除表情
     */
    private void deleteExpression(Dialog dialog) {
        // Exactly one id, this image's, goes into the delete request.
        List<String> list = new ArrayList<>();
        list.add(emotionBean.getImgId());

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // On success the remote delete is followed by the local model's deleteExpression; the
        // screen then finishes and ReloadMyUploadEvent is sent for listeners to reload.
        mIExpressionModle.deleteExpressionTemplateV2(list, new IGetResultListener() {
            @Override
            public void success(Object o) {
                loadingDialog.dismiss();
                dialog.dismiss();


                expressionMakeModel.deleteExpression(MyUploadExpressionBrowseActivity.this,emotionBean);
                ToastUtils.showToast(MyUploadExpressionBrowseActivity.this, "表情已删除成功");
                finish();
                ReloadMyUploadEvent.send();
            }

            @Override
            public void fial(Object o) {
                loadingDialog.dismiss();
                // Here the failure payload is cast to BaseResponse so its message can be appended
                // to the toast.
                ToastUtils.showToast(MyUploadExpressionBrowseActivity.this, "删除表情不成功:"
                        + ((BaseResponse) o).getMessage());
            }
        });
    }


    private void doShareEmotionBean(EmotionBean emotionBean) {

        // 审核中图片不能分享
        if (emotionBean.isAuditPending()) {
            ToastUtils.showSafeToast(this,"审核中的图片暂时不能分享");
            return;
        }

        ShareDialog shareDialog = new ShareDialog.Builder(this)
                .create();
        shareDialog.setActivity(MyUploadExpressionBrowseActivity.this);
        shareDialog.setShareListener(this);
        shareDialog.setEmotionBean(emotionBean);
        shareDialog.setEnabled(true);
        // The generated image path arrives through a callback and is set on the dialog whenever it
        // is ready; the dialog is shown at once without waiting for it.
        mExpressionBrowseContainer.browseView.getGeneratedImage(path -> shareDialog.setShareLocalFilePath(path));
        shareDialog.show();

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
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initViews so the activity stops receiving events once
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The share callbacks are required by ShareManager.ShareListener but do nothing here.
     */
    @Override
    public void onStart(PlatformType type) {

    }

    @Override
    public void onShareSuccess(PlatformType type) {

    }

    @Override
    public void onCancel(PlatformType type) {

    }

    @Override
    public void onError(PlatformType type, Throwable throwable) {

    }

    /**
     * true shows the pressed add icon and false the download icon, both drawn as the button's top
     * compound drawable.
     */
    private void setSave(boolean flag) {
        if (!flag) {
            Drawable img = getResources().getDrawable(R.mipmap.ic_download);
            mSavedTv.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
        } else {
            Drawable img = getResources().getDrawable(R.drawable.ic_add_big_pressed);
            mSavedTv.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
        }
    }
}
