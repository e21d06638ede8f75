/*
 * Shows one expression image passed in the intent, refreshes it from the server, and lets the user
 * favor, unfavor or share it. getExpressionImageInfo loads details by the intent's type and id,
 * replaces emotionBean and redraws the favor button and browse container; a TagEvent triggers a
 * reload. doFavor picks the unfavor or favor request from the bean's current state, and on success
 * it updates the flags, flips the bean and posts a RefreshContentEvent. Leaving by the title bar
 * or the back key calls setRequestIntent, which posts a FavorEvent with the list position when a
 * favor change succeeded. EventBus registration starts in initViews and ends in onDestroy.
 */
package com.brinotia.jb.makeexpression.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.ExpressionImageInfoResponse;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.FavorEvent;
import com.brinotia.jb.makeexpression.event.TagEvent;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.ui.dialog.FunExpressionCollectionDialog;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseContainer;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseView;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;
import common.support.event.RefreshContentEvent;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索浏览页面
 */
public class ExpressionSearchBrowseActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareListener {

    public static final int RESULT_ADD_FAOVR = 0x1001;
    /**
     * Copied from the intent bean in initViews and used as the key for the detail request.
     */
    private String imgIds;
    private int types;
    private TextView mFavTv;
    private EmotionBean emotionBean;
    /**
     * Becomes true after any successful favor or unfavor, and gates the FavorEvent posted on exit.
     */
    private boolean editFavor;
    /**
     * State from the last successful favor request, sent as 1 or 0 in the FavorEvent.
     */
    private boolean isFavor;
    /**
     * List position from the intent, defaulting to -1, echoed in the favor events so the sender
     * can update its item.
     */
    private int position;
    private IExpressionMakeModel expressionMakeModel;
    private IExpressionModle mIExpressionModle;
    private ExpressionBrowseContainer mExpressionBrowseContainer;

    @Override
    public int getContentView() {
        return R.layout.activity_search_browse;
    }

    @Override
    public void titleBarLeftClick() {
        // Posts the favor change before finishing so listeners get it even when leaving via the
        // title bar.
        setRequestIntent();
        finish();
        CountUtil.doClick(27, 1168);
    }

    @Override
    public void titleBarRightClick() {
        // The right title button opens the usage guide dialog.
        FunExpressionCollectionDialog.Companion.newInstance(this).show();
    }

    @Override
    public void initViews() {
        // The check avoids registering twice if initViews runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SearchMonitorHelper.showSearchBrower(0);
        position = getIntent().getIntExtra("position", -1);
        expressionMakeModel = new ExpressionMakeModelImpl();
        mIExpressionModle = new ExpressionModleImpl(this);
        emotionBean = (EmotionBean) getIntent().getParcelableExtra(ConstantValues.EMOTION);
        findViewById(R.id.id_share_iv).setOnClickListener(this);
        mFavTv = (TextView) findViewById(R.id.id_fav_tv);
        mExpressionBrowseContainer = (ExpressionBrowseContainer) findViewById(R.id.expression_container);
        mFavTv.setOnClickListener(this);
        // Without an intent bean, imgIds and types keep their defaults.
        if (emotionBean != null) {
            imgIds = emotionBean.getImgId();
            types = emotionBean.getImgType();
        }
        mExpressionBrowseContainer.setFrom(5);
    }

    @Override
    public void initData() {
        // First load of server details; the intent bean is shown until it returns.
        getExpressionImageInfo();
        setRightText("使用表情引导", Color.parseColor("#999999"), 12);
        setRightIconOnLeft(R.drawable.ic_toast_gray);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.id_fav_tv) {
            // Favoring requires login; doFavor runs only from onLoginSuccess, and a failed login
            // does nothing.
            LoginGuideDialog.showLoginDialog(this, 2, new LoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    doFavor();
                }

                @Override
                public void onLoginFail() {

                }
            });

        } else if (id == R.id.id_share_iv) {
            // Shares the current bean, which is the server copy once the detail request has
            // succeeded.
            doShareEmotionBean(emotionBean);
        }
    }

    @Subscribe
    public void handleTagEvent(TagEvent event) {
        // A tag change reloads the details so the container shows the new data.
        getExpressionImageInfo();
    }

    private void getExpressionImageInfo() {
        mIExpressionModle.getExpressionImageInfo(types, Long.valueOf(imgIds), new IGetResultListener() {
            @Override
            public void success(Object data) {
                if (data instanceof ExpressionImageInfoResponse) {
                    EmotionBean serverBean = ((ExpressionImageInfoResponse) data).getData();
                    // Null data or a destroyed activity leaves the screen unchanged; otherwise the
                    // server bean replaces the intent bean entirely.
                    if (serverBean != null && !isDestroyed()) {
                        emotionBean = serverBean;
                        setFav(emotionBean);
                        mExpressionBrowseContainer.setEmotionBean(emotionBean);
                    }
                }
            }

            @Override
            public void fial(Object errData) {

            }
        });
    }

    private void doShareEmotionBean(EmotionBean emotionBean) {
        final ShareDialog shareDialog = new ShareDialog.Builder(this).create();
        shareDialog.setActivity(this);
        shareDialog.setShareListener(this);
        shareDialog.setEmotionBean(emotionBean);
        shareDialog.setEnabled(true);
        // show() does not wait for this callback; the local file path is set on the dialog
        // whenever the generated image is delivered.
        mExpressionBrowseContainer.browseView.getGeneratedImage(new ExpressionBrowseView.GenerateImageListener() {
            @Override
            public void onImageGenerated(String path) {
                shareDialog.setShareLocalFilePath(path);
            }
        });
        shareDialog.show();

    }

    private void setRequestIntent() {
        // Nothing is posted unless a favor request succeeded; isFavor true sends 1 and false sends
        // 0.
        if (editFavor) {
            EventBus.getDefault().post(new FavorEvent(position, isFavor ? 1 : 0));  //收藏状态
        }
    }

    private void doFavor() {
        CountUtil.doClick(27, 1160);
        // A favored bean sends the unfavor request; any other state sends favor.
        if (emotionBean.isFavor()) {
            expressionMakeModel.disfavor(this, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    FavorBean favorBean = new FavorBean();
                    favorBean.imgId = Integer.parseInt(emotionBean.getImgId());
                    favorBean.imgType = emotionBean.getImgType();
                    List<FavorBean> list = new ArrayList<>();
                    list.add(favorBean);
                    params.put("imgList", list);
                    return params;
                }

                @Override
                public void onSuccess(Object result) {
                    // Flags, bean and button change only after the server confirms.
                    if (emotionBean != null) {
                        editFavor = true;
                        isFavor = false;
                        emotionBean.setIsFavor(false);
                        setFav(emotionBean);
                    }
                    // Posted even if emotionBean is null, with false for the unfavored state.
                    EventBus.getDefault().post(new RefreshContentEvent(4, position, false));  //更新收藏状态
                    ToastUtils.showToast(ExpressionSearchBrowseActivity.this, "取消收藏成功");
                }

                @Override
                public void onFail(int resultCode, String msg, Object result) {
                    // Unfavor failure shows a fixed message, while favor failure shows the
                    // server's msg.
                    ToastUtils.showToast(ExpressionSearchBrowseActivity.this, "取消收藏失败");
                }
            });
        } else {
            expressionMakeModel.favor(this, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    FavorBean favorBean = new FavorBean();
                    favorBean.imgId = Integer.parseInt(emotionBean.getImgId());
                    favorBean.imgType = emotionBean.getImgType();
                    List<FavorBean> list = new ArrayList<>();
                    list.add(favorBean);
                    params.put("imgList", list);
                    return params;
                }

                @Override
                public void onSuccess(Object result) {
                    if (emotionBean != null) {
                        editFavor = true;
                        isFavor = true;
                        emotionBean.setIsFavor(true);
                        setFav(emotionBean);
                    }
                    // A successful favor also shows the collection guide and records a click.
                    FunExpressionCollectionDialog.Companion.showGuide(ExpressionSearchBrowseActivity.this);
                    CountUtil.doClick(22, 2254);
                    ToastUtils.showToast(ExpressionSearchBrowseActivity.this, "收藏成功");
                    EventBus.getDefault().post(new RefreshContentEvent(4, position, true)); //更新收藏状态
                }

                @Override
                public void onFail(int resultCode, String msg, Object result) {
                    ToastUtils.showToast(ExpressionSearchBrowseActivity.this, msg);
                }
            });
        }
    }

    private void setFav(EmotionBean emotionBean) {
        // An unfavored bean shows ic_fav with "收藏"; a favored one shows ic_dis_fav with "已收藏".
        if (!emotionBean.isFavor()) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_fav);
            mFavTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            mFavTv.setText("收藏");
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_dis_fav);
            mFavTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            mFavTv.setText("已收藏");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key posts the favor change before default handling, matching
            // titleBarLeftClick.
            setRequestIntent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so no more TagEvents reach this screen.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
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
        return false;
    }

    /**
     * The share callbacks are no-ops; the dialog needs this listener but the screen does not react
     * to share results.
     */
    @Override
    public void onStart(PlatformType platform) {

    }

    @Override
    public void onCancel(PlatformType platform) {

    }

    @Override
    public void onError(PlatformType platform, Throwable throwable) {

    }

    @Override
    public void onShareSuccess(PlatformType platform) {

    }


}
