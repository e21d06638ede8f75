/*
 * Displays one searched emotion in an ExpressionBrowseContainer and wires its edit, favor and
 * share buttons. initViews reads the starting bean from the intent, keeps its id and type, and
 * creates the two models. initData and every TagEvent call getExpressionImageInfo, whose response
 * replaces emotionBean and refreshes the container and the favor button. doFavor, the edit click
 * and sharing all read whichever emotionBean is current. A CommentSendSuccessEvent closes the
 * screen.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.ExpressionImageInfoResponse;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.TagEvent;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseContainer;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseView;
import com.brinotia.jb.makeexpression.util.SaveUtil;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;
import common.support.event.CommentSendSuccessEvent;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one emotion found by search and lets the user edit, favor and share it. The emotion comes
 * from the EMOTION extra and is reloaded through getExpressionImageInfo.
 */
public class ExpressionSearchTemplateBrowseActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareListener {


    /**
     * Gets source 6 at setup and a bean after each successful reload. Its browseView also produces
     * the image file used for sharing.
     */
    private ExpressionBrowseContainer mExpressionBrowseContainer;
    /**
     * Starts as the EMOTION extra and is replaced by every non-null reload response. Favor, edit
     * and share all read the current value.
     */
    private EmotionBean emotionBean;

    /**
     * Sends the favor and disfavor requests used by doFavor.
     */
    private IExpressionMakeModel expressionMakeModel;
    /**
     * Loads image info by type and id in getExpressionImageInfo.
     */
    private IExpressionModle mIExpressionModle;


    /**
     * Taken once from the starting bean and used for every reload, even after emotionBean is
     * replaced.
     */
    private String imgIds;
    /**
     * Image type taken once from the starting bean and paired with imgIds on every reload.
     */
    private int types;

    /**
     * The favor button. setSave sets its label and top icon.
     */
    private TextView mSavedTv;

    @Override
    public int getContentView() {
        return R.layout.activity_search_template_browse;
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
        return false;
    }

    @Override
    public void titleBarLeftClick() {
        // finish does not end the method, so the click statistic is still logged after it.
        finish();
        CountUtil.doClick(27, 1168);
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {

        // The isRegistered check skips a second registration when the activity is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SearchMonitorHelper.showSearchBrower(1);

        expressionMakeModel = new ExpressionMakeModelImpl();
        mIExpressionModle = new ExpressionModleImpl(this);
        emotionBean = getIntent().getParcelableExtra(ConstantValues.EMOTION);
        // Without an emotion extra the screen closes before any button listener is set.
        if (emotionBean == null) {
            finish();
            return;
        }

        findViewById(R.id.id_share_iv).setOnClickListener(this);
        mExpressionBrowseContainer = (ExpressionBrowseContainer) findViewById(R.id.expression_container);

        imgIds = emotionBean.getImgId();
        types = emotionBean.getImgType();
        // The container gets its source value before any bean reaches it. The edit intent passes
        // the same 6 as intent_edit_view_from.
        mExpressionBrowseContainer.setFrom(6);




        findViewById(R.id.id_edit_tv).setOnClickListener(view -> {
            if(LoginGuideDialog.showLoginDialog(this))return;
            // Playback is stopped before the editor opens.
            mExpressionBrowseContainer.stopPlay();
            Intent intent = new Intent(this, ExpressionMakeActivity.class);
            intent.putExtra("imageUrl", emotionBean.getUrl());
            // subject_id and make_expression_from are passed on, with 0 when missing.
            intent.putExtra("subject_id", getIntent().getIntExtra("subject_id", 0));
            // The local file id is derived from the image URL by SaveUtil.
            intent.putExtra("LocalFileId", SaveUtil.generateLocalFileIdForUrl(emotionBean.getUrl()));
            intent.putExtra("make_expression_from", getIntent().getIntExtra("make_expression_from", 0));
            intent.putExtra("out_from_template", 22);
            intent.putExtra("isEdit",true);
            // Template id and type fall back to the image's own id and type when unset, meaning an
            // empty id or type 0.
            if (!TextUtils.isEmpty(emotionBean.getTemplateImgId())) {
                intent.putExtra("templateImgId", emotionBean.getTemplateImgId());
            } else {
                intent.putExtra("templateImgId", emotionBean.getImgId());
            }
            if (emotionBean.templateImgType != 0) {
                intent.putExtra("templateImgType", emotionBean.templateImgType);
            } else {
                intent.putExtra("templateImgType", emotionBean.getImgType());
            }
            intent.putExtra("intent_edit_view_from", 6);
            startActivity(intent);
            // The statistic records type 0 with the image type as content.
            HashMap<String ,String> map = new HashMap<>();
            map.put("type","0");
            map.put("content",String.valueOf(emotionBean.getImgType()));
            CountUtil.doClick(27,1162,map);
        });


        mSavedTv = (TextView) findViewById(R.id.id_add_template_iv);
        mSavedTv.setOnClickListener(view -> {
            // If the login guide is shown, the click ends without favoring.
            if(LoginGuideDialog.showLoginDialog(this, 2))return;
            doFavor();
            CountUtil.doClick(22, 2256);
        });
    }

    private void doFavor() {
        // A null bean sends no request and logs nothing.
        if (emotionBean == null) return;
        CountUtil.doClick(27, 2353);
        // The current favor state picks the request: a favored image is removed, any other is
        // added. Both send a one-item imgList with this image's id and type.
        if (emotionBean.isFavor()) {
            expressionMakeModel.disfavor(this, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    FavorBean favorBean = new FavorBean();
                    // Here the id is parsed with Integer.valueOf and is expected to be a decimal
                    // integer string. getExpressionImageInfo instead falls back to 0.
                    favorBean.imgId = Integer.valueOf(emotionBean.getImgId());
                    favorBean.imgType = emotionBean.getImgType();
                    List<FavorBean> favorBeanList = new ArrayList<>();
                    favorBeanList.add(favorBean);
                    params.put("imgList", favorBeanList);
                    return params;
                }

                @Override
                public void onSuccess(Object o) {
                    // State and button change only after success. A failure only shows a toast.
                    if (emotionBean != null) {
                        emotionBean.setIsFavor(false);
                        setSave(false);
                    }
                    ToastUtils.showToast(ExpressionSearchTemplateBrowseActivity.this, "取消加入打字配图");
                }

                @Override
                public void onFail(int code, String msg, Object o) {
                    ToastUtils.showToast(ExpressionSearchTemplateBrowseActivity.this, "取消加入打字配图失败");

                }
            });
        } else {
            expressionMakeModel.favor(this, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    FavorBean favorBean = new FavorBean();
                    favorBean.imgId = Integer.valueOf(emotionBean.getImgId());
                    favorBean.imgType = emotionBean.getImgType();
                    List<FavorBean> favorBeanList = new ArrayList<>();
                    favorBeanList.add(favorBean);
                    params.put("imgList", favorBeanList);
                    return params;
                }

                @Override
                public void onSuccess(Object o) {
                    // On success the bean and the button switch to favored, mirroring the disfavor
                    // branch.
                    if (emotionBean != null) {
                        emotionBean.setIsFavor(true);
                        setSave(true);
                    }
                    ToastUtils.showToast(ExpressionSearchTemplateBrowseActivity.this, "加入打字配图成功");


                }

                @Override
                public void onFail(int code, String msg, Object o) {
                    ToastUtils.showToast(ExpressionSearchTemplateBrowseActivity.this, "加入打字配图失败");

                }
            });


        }
    }

    @Override
    public void initData() {
        // The container receives a bean only from this reload, so it stays empty until the server
        // answers with data.
        getExpressionImageInfo();
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first. Only the share icon is handled here.
        super.onClick(view);
        if (view.getId() == R.id.id_share_iv) {
            // Shares the current bean, which is the reloaded one once a response has arrived.
            doShareEmotionBean(emotionBean);
        }
    }

    /**
     * Any TagEvent reloads the image info.
     */
    @Subscribe
    public void handleTagEvent(TagEvent tagEvent) {
        getExpressionImageInfo();
    }

    private void getExpressionImageInfo() {
        // An id that is null or not a number is sent as 0.
        long id = 0;
        try {
            // For example, "123" gives 123. Both "abc" and null throw, and id stays 0.
            id = Long.parseLong(imgIds);
        } catch (Exception e) {
        }
        // The request always uses the id and type of the starting bean, not those of a replaced
        // one.
        mIExpressionModle.getExpressionImageInfo(types, id, new IGetResultListener() {
            @Override
            public void success(Object object) {
                if (object instanceof ExpressionImageInfoResponse) {
                    // A non-null response bean replaces emotionBean. The view updates only while the
                    // activity is not destroyed.
                    EmotionBean data = ((ExpressionImageInfoResponse) object).getData();
                    if (data != null) emotionBean = data;
                    if (data != null && !isDestroyed()) {
                        // Any exception from the view update is swallowed, so the previous display
                        // stays.
                        try {
                            mExpressionBrowseContainer.setEmotionBean(emotionBean);
                            setSave(emotionBean.isFavor());
                        } catch (Exception e) {

                        }

                    }
                }
            }

            @Override
            public void fial(Object object) {

            }
        });
    }


    private void doShareEmotionBean(EmotionBean emotionBean) {
        // A new dialog is built for each share, bound to this activity as its share listener and
        // given the bean passed in.
        final ShareDialog shareDialog = new ShareDialog.Builder(this).create();
        shareDialog.setActivity(this);
        shareDialog.setShareListener(this);
        shareDialog.setEmotionBean(emotionBean);
        shareDialog.setEnabled(true);

        // The dialog is shown at once. The local file path is set whenever the generated image is
        // ready.
        mExpressionBrowseContainer.browseView.getGeneratedImage(new ExpressionBrowseView.GenerateImageListener() {
            @Override
            public void onImageGenerated(String drawablePath) {
                // This callback may arrive after show, so the path can be set while the dialog is
                // already open.
                shareDialog.setShareLocalFilePath(drawablePath);
            }
        });
        shareDialog.show();
    }

    /**
     * The share callbacks in this activity take no action.
     */
    @Override
    public void onStart(PlatformType platformType) {

    }

    @Override
    public void onShareSuccess(PlatformType platformType) {

    }

    @Override
    public void onError(PlatformType platformType, Throwable throwable) {

    }

    @Override
    public void onCancel(PlatformType platformType) {

    }

    @Override
    public boolean shouldRegisterEventBus() {
        // Returns true to the base class, which declares this hook.
        return true;
    }

    @Override
    public void onDestroy() {
        // Here super.onDestroy runs first, then the unregister guard.
        super.onDestroy();
        // The isRegistered check makes the unregister harmless when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Icon and label follow the favor state.
     */
    private void setSave(boolean isSave) {
        Drawable drawable;
        if (!isSave) {
            // false gives the ic_download icon and the add label. true gives the pressed icon and
            // the added label.
            drawable = getResources().getDrawable(R.drawable.ic_download);
            mSavedTv.setText("加入打字配图");
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_add_big_pressed);
            mSavedTv.setText("已加入打字配图");
        }
        // The icon goes in the top slot, above the text, at its intrinsic size.
        mSavedTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Closes the screen when a comment is sent, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(CommentSendSuccessEvent browseEvent) {
        finish();
    }
}
