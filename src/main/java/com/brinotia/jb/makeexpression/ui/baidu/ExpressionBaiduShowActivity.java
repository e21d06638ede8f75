/*
 * Detail page for one search-result image. It copies the parcelled IMEExpressionData into an
 * EmotionBean that feeds the browse view and the favor request, and offers favoriting and sharing.
 * A successful favor request sets mBean.isFavor, and the overridden finish returns mBean as the
 * result so the list page can update its copy. Sharing first has the browse view produce a local
 * image file, then opens a share dialog on that path.
 */
package com.brinotia.jb.makeexpression.ui.baidu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseView;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpressionBaiduShowActivity extends BaseActivity {
    private ExpressionBrowseView mBrowseView;
    /**
     * Returned to the caller on finish; a favor success writes isFavor here.
     */
    IMEExpressionData mBean;
    /**
     * Field-by-field copy of mBean; doFavor reads its favor flag and image id.
     */
    EmotionBean mEmotionBean;

    @Override
    public int getContentView() {
        return R.layout.expression_baidu_show;
    }

    @Override
    public void initViews() {
        mBrowseView = findViewById(R.id.browse_view);
    }

    @Override
    public void initData() {
        mBean = getIntent().getParcelableExtra("ACTIVITY_SHOW_BAIDU");
        if (mBean == null) {
            // finish still sets a result, with a null bean, which the list page's null check
            // skips.
            finish();
            return;
        }
        mEmotionBean = new EmotionBean();
        mEmotionBean.setImgId(mBean.imgId);
        mEmotionBean.setImgName(mBean.imgName);
        mEmotionBean.setIsGif(mBean.isGif);
        mEmotionBean.setUrl(mBean.url);
        mEmotionBean.setGifUrl(mBean.gifUrl);
        mEmotionBean.setImgType(mBean.imgType);
        mEmotionBean.setIsFavor(mBean.isFavor);
        try {
            mEmotionBean.setAspectRatio(mBean.aspectRatio);
            mEmotionBean.setWidth(mBean.width);
            mEmotionBean.setHeight(mBean.height);
            String[] urls = mBean.url.split("\\.");
            mEmotionBean.setImgSuffix(urls[urls.length - 1]);
        } catch (Exception e) {
        }
        // The browse view is told to load the original image before the bean is handed to it.
        mBrowseView.setLoadOriginalImg(true);
        mBrowseView.setEmotionBean(mEmotionBean);
        TextView tvSave = findViewById(R.id.id_save_iv);
        // The label reflects the state carried in from the list, where 1 means already favored.
        if (mBean.isFavor == 1) {
            Drawable save = getResources().getDrawable(R.drawable.ic_dis_fav);
            tvSave.setCompoundDrawablesWithIntrinsicBounds(null, save, null, null);
            tvSave.setText("已收藏");
        } else {
            Drawable save = getResources().getDrawable(R.drawable.ic_fav);
            tvSave.setCompoundDrawablesWithIntrinsicBounds(null, save, null, null);
            tvSave.setText("收藏");
        }
        tvSave.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                doFavor();
            }
        });
        findViewById(R.id.id_share_iv).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                doShareEmotionBean(mEmotionBean);
            }
        });
        // Reported once each time the page opens.
        CountUtil.doShow(22, 2490);

    }

    /**
     * Every exit, including the title bar back button, hands mBean back with RESULT_OK. This is how the list learns of a new favor.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_SHOW_BAIDU", mBean);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Passes a click to CountUtil, then waits on the browse view's callback, whose string share
     * treats as a local file path.
     */
    private void doShareEmotionBean(final EmotionBean bean) {
        CountUtil.doClick(22, 2492);
        mBrowseView.getGeneratedImage(new ExpressionBrowseView.GenerateImageListener() {
            @Override
            public void onImageGenerated(String s) {
                share(s);
            }
        });
    }

    /**
     * The dialog gets a fresh EmotionBean flagged local, with the file path as its URL, rather
     * than mEmotionBean; the listener callbacks do nothing.
     */
    private void share(final String localFilePath) {
        ShareDialog shareDialog = new ShareDialog.Builder(this).create();
        shareDialog.setActivity(this);
        shareDialog.setShareListener(new ShareManager.ShareListener() {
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
        });
        shareDialog.setEnabled(true);
        shareDialog.setShareLocalFilePath(localFilePath);
        EmotionBean emotionBean = new EmotionBean();
        emotionBean.setIsLocal(true);
        emotionBean.setUrl(localFilePath);
        shareDialog.setEmotionBean(emotionBean);
        shareDialog.show();
    }

    private void doFavor() {
        CountUtil.doClick(22, 2491);
        // When already favored, this shows a notice and sends nothing.
        if (mEmotionBean.getIsFavor() == 1) {
            ToastUtils.showSafeToast(this, "你已收藏");
        } else {
            // The id must parse to a non-zero int; e.g. "abc", "0" or a null id all leave 0 and
            // show the error toast instead of sending.
            int idNumber = 0;
            try {
                idNumber = Integer.valueOf(mEmotionBean.getImgId());
            } catch (Exception exception) {
            }
            if (idNumber == 0) {
                ToastUtils.showSafeToast(this, "数据异常，请稍后重试");
            } else {
                CQRequestTool.favor(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> hashMap) {
                        // Sends one entry in imgList with the numeric id and imgType; the id is
                        // parsed again here.
                        FavorBean favorBeaninit = new FavorBean();
                        try {
                            favorBeaninit.imgId = Integer.valueOf(mEmotionBean.getImgId());
                        } catch (Exception exception) {
                            favorBeaninit.imgId = 0;
                        }
                        favorBeaninit.imgType = mEmotionBean.getImgType();
                        List<FavorBean> favorBeans = new ArrayList<>();
                        favorBeans.add(favorBeaninit);
                        hashMap.put("imgList", favorBeans);
                        return hashMap;
                    }

                    @Override
                    public void onSuccess(Object object) {
                        BaseResponse response = (BaseResponse) object;
                        // Only response code 200 counts; it marks mBean so finish reports the
                        // favor, and switches the label to the ic_dis_fav state.
                        if (response.getCode() == 200) {
                            mBean.isFavor = 1;
                            TextView tvSave = findViewById(R.id.id_save_iv);
                            Drawable save = getResources().getDrawable(R.drawable.ic_dis_fav);
                            tvSave.setCompoundDrawablesWithIntrinsicBounds(null, save, null, null);
                            tvSave.setText("已收藏");
                            ToastUtils.showSafeToast(ExpressionBaiduShowActivity.this, "收藏成功");
                        } else {
                            ToastUtils.showSafeToast(ExpressionBaiduShowActivity.this, "收藏失败，请重试");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object o) {
                        // Network failure and non-200 codes show the same retry toast and leave
                        // the state unchanged.
                        ToastUtils.showSafeToast(ExpressionBaiduShowActivity.this, "收藏失败，请重试");
                    }
                });
            }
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
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

}
